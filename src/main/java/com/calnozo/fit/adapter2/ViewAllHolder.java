/*
 * Draws a fold toggle row and flips its card between status 1 (folded) and any other status, which
 * is drawn as expanded. A click changes the card's status, redraws the arrow and text through
 * updateFoldState, and then passes the OnFoldChangeListener the new status, this row's position
 * from the latest bind and the cards grouped with it, leaving the adapter to change the list.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.ViewAllCard;

import java.util.List;

public class ViewAllHolder extends BaseCardHolder<ViewAllCard> {

    private ViewAllCard viewAllCard;
    private ImageView indicatorImage;
    private TextView viewAllText;

    private OnFoldChangeListener foldListener;
    /**
     * Adapter position from the latest bind; it is -1 only before any bind, when clicks do nothing
     * because the card is still null.
     */
    private int position = -1;

    public ViewAllHolder(ViewGroup parent, OnFoldChangeListener onFoldChangeListener) {
        super(parent, R.layout.view_holder_fold);
        foldListener = onFoldChangeListener;
    }

    @Override
    protected void initViews() {
        indicatorImage = (ImageView) findView(R.id.iv_view_all_indicator);
        viewAllText = (TextView) findView(R.id.tv_view_all);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewAllCard != null) {
                    // toggle between status 1 (folded) and 2 (expanded)
                    if (viewAllCard.getStatus() == 1) {
                        // Any status other than 1 folds, so an unexpected value resets to 1.
                        viewAllCard.setStatus(2);
                    } else {
                        viewAllCard.setStatus(1);
                    }
                    // Redraws before notifying, so the row already shows the new state when the
                    // listener changes the list.
                    updateFoldState();
                    if (foldListener != null) {
                        foldListener.onFoldChanged(viewAllCard.getStatus(), position,
                                viewAllCard.getContainingCardList());
                    }
                }
            }
        });
    }

    @Override
    public void bind(ViewAllCard card, int position) {
        viewAllCard = card;
        this.position = position;
        updateFoldState();
    }

    private void updateFoldState() {

        if (viewAllCard == null) {
            return;
        }

        if (viewAllCard.getStatus() == 1) {
            // Folded points the arrow at 0 degrees with the view-all text; every other status
            // turns it 180 degrees and offers collapse.
            indicatorImage.setRotation(0);
            viewAllText.setText(R.string.home_fragment_view_all);
        } else {
            indicatorImage.setRotation(180);
            viewAllText.setText(R.string.home_fragment_collapse);
        }
    }


    public interface OnFoldChangeListener {
        void onFoldChanged(int status, int position, List<BaseCard> containingCards);
    }


}
