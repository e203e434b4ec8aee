/*
 * A title bar built by inflating a fixed layout into this RelativeLayout: a menu icon, a back
 * icon, title text, a right icon, right text and a red-point icon. The view itself is the click
 * listener for five of these children, and onClick maps each one to an integer event passed to the
 * single registered OnTitleClickListener. Setters forward text, styling and background colour to
 * the inflated children. Getters expose the icons so callers can change their images or
 * visibility.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseTitleView extends RelativeLayout implements View.OnClickListener{

    private OnTitleClickListener clickListener;
    private View titleBgLayout;
    private ImageView drawerMenuIv;
    private ImageView leftBackIv;
    private ImageView rightIv;
    private ImageView redPointIv;
    private TextView titleText;
    private TextView rightText;

    public BaseTitleView(Context context) {
        this(context, null);
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and the listeners are wired once per
     * instance.
     */
    public BaseTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        findViews();
        initState();
    }

    private void findViews(){
        // Inflating with this as the root attaches the layout's views directly under this view, so
        // the lookups below search this view's own children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.base_title_view_layout, this);


        titleBgLayout = view.findViewById(R.id.fl_layout_title_bg);
        drawerMenuIv = (ImageView) view.findViewById(R.id.iv_title_drawer_menu);
        redPointIv = (ImageView) view.findViewById(R.id.iv_red_point);
        redPointIv = (ImageView) view.findViewById(R.id.iv_red_point);
        leftBackIv = (ImageView) view.findViewById(R.id.iv_title_left_back_btn);
        titleText = (TextView) view.findViewById(R.id.tv_title_content);
        rightIv = (ImageView) view.findViewById(R.id.iv_title_right);
        rightText = (TextView) view.findViewById(R.id.tv_title_right);

        // Only these five children forward clicks; the red point and the background layout send no
        // events through this view.
        drawerMenuIv.setOnClickListener(this);
        leftBackIv.setOnClickListener(this);
        titleText.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    private void initState(){

    }


    /**
     * Only one listener is kept: a later call replaces the earlier one, and null silences all
     * clicks.
     */
    public void setClickListener(OnTitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Colours the inner background layout rather than this RelativeLayout, and takes a colour
     * value, not a resource id.
     */
    public void setBackground(int color){
        titleBgLayout.setBackgroundColor(color);
    }

    public void setTitleContent(int resId){
        titleText.setText(resId);
    }

    public void setTitleContent(CharSequence text){
        titleText.setText(text);
    }

    /**
     * Uses the setTextAppearance overload that takes a context and a style resource id.
     */
    public void setTitleTextAppearance(int resId){
        titleText.setTextAppearance(getContext(), resId);
    }

    public void setRightContent(int resId){
        rightText.setText(resId);
    }

    public void setRightContent(String text){
        rightText.setText(text);
    }

    public void setRightTextAppearance(int resId){
        rightText.setTextAppearance(getContext(), resId);
    }

    public ImageView getDrawerMenuIv() {
        return drawerMenuIv;
    }

    public ImageView getRedPointIv() {
        return redPointIv;
    }

    public ImageView getLeftBackIv() {
        return leftBackIv;
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    @Override
    public void onClick(View view) {
        // The back button and the title text share event 2, and both right-side views send 3, so a
        // listener cannot tell those pairs apart. A null view or an id outside the switch sends
        // nothing.
        if(view != null){
            switch (view.getId()){
                case R.id.iv_title_drawer_menu://menu
                    notifyClick(1);
                    break;
                case R.id.iv_title_left_back_btn://返回
                case R.id.tv_title_content://title
                    notifyClick(2);
                    break;
                case R.id.iv_title_right:
                    notifyClick(3);
                    break;
                case R.id.tv_title_right:
                    notifyClick(3);
                    break;
            }
        }
    }

    /**
     * Clicks that arrive before a listener is set are dropped, not queued.
     */
    private void notifyClick(int event){
        if(clickListener != null){
            clickListener.onTitleClick(event);
        }
    }


    public interface OnTitleClickListener{
        /**
         * Called with 1 for the menu, 2 for back or the title, 3 for the right button.
         * @param event
         */
        void onTitleClick(int event);
    }
}
