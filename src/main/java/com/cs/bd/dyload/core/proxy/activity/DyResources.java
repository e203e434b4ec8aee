/*
 * Wraps a separately loaded AssetManager in a Resources object whose lookups fall back to another
 * Resources instance. The constructor builds the base Resources from the given assets and copies
 * the parent's display metrics and configuration, then keeps the parent for later use. Each
 * overridden lookup first runs the inherited implementation against the wrapped assets. When that
 * call throws, or in a few methods returns null or zero, the same call is repeated on the parent
 * with the same arguments. The parent reference is set once at construction and is the only state
 * the methods share, so no call order is needed.
 */
package com.cs.bd.dyload.core.proxy.activity;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.InputStream;

/**
 * <br>功能简述:包装的Resources
 * <br>注意:拦截查找不到资源的错误，并回退到父应用的Resources中查找
 */
public class DyResources extends Resources{
	
	/**
	 * 父应用的Resources
	 */
	private Resources mSuperResources;

	/**
	 * superRes must be non-null, because its metrics and configuration are read before the field
	 * is assigned. Passing them to the base constructor means that qualifier selection in the
	 * wrapped assets (density, locale, orientation) starts from the same device state as the
	 * parent.
	 */
	public DyResources(Resources superRes, AssetManager assets) {
		super(assets, superRes.getDisplayMetrics(), superRes.getConfiguration());
		mSuperResources = superRes;
	}

	/**
	 * Every lookup in this class tries its own assets first and asks the parent only when that
	 * attempt fails, so an id found here always wins over the parent's. If the parent also lacks
	 * it, the parent's NotFoundException reaches the caller; the first exception is only passed to
	 * ThrowableExtension.printStackTrace.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
		Drawable result = null;
		try {
			result = super.getDrawable(id, theme);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// A null drawable from the wrapped assets also sends the lookup to the parent, not only a
		// thrown exception. Whatever the parent returns is passed back as is.
		if (result == null) {
			result = mSuperResources.getDrawable(id, theme);
		}
		return result;
	}

	@Override
	public Drawable getDrawable(int id) throws NotFoundException {
		Drawable result = null;
		try {
			result = super.getDrawable(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// Same two triggers as the themed overload: a caught exception or a null result.
		if (result == null) {
			result = mSuperResources.getDrawable(id);
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public Drawable getDrawableForDensity(int id, int density, Theme theme) {
		// The density argument goes to the parent unchanged, so both sides select the drawable for
		// the same requested density rather than the device default.
		Drawable result = null;
		try {
			result = super.getDrawableForDensity(id, density, theme);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		if (result == null) {
			result = mSuperResources.getDrawableForDensity(id, density, theme);
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	@Override
	public Drawable getDrawableForDensity(int id, int density) throws NotFoundException {
		Drawable result = null;
		try {
			result = super.getDrawableForDensity(id, density);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		if (result == null) {
			result = mSuperResources.getDrawableForDensity(id, density);
		}
		return result;
	}

	@Override
	public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
		// value is a caller-owned TypedValue that the platform fills while resolving the id. On
		// fallback the same object is handed to the parent, so its contents reflect whichever
		// lookup ran last.
		InputStream result = null;
		try {
			result = super.openRawResource(id, value);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		if (result == null) {
			result = mSuperResources.openRawResource(id, value);
		}
		return result;
	}

	@Override
	public InputStream openRawResource(int id) throws NotFoundException {
		// Unlike the overload above, only a thrown exception triggers the parent lookup. A null
		// stream from the wrapped assets would be returned directly.
		InputStream result = null;
		try {
			result = super.openRawResource(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.openRawResource(id);
		}
		return result;
	}

	@Override
	public AssetFileDescriptor openRawResourceFd(int id) throws NotFoundException {
		// The descriptor comes from whichever side found the id. The caller closes it in either
		// case.
		AssetFileDescriptor result = null;
		try {
			result = super.openRawResourceFd(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.openRawResourceFd(id);
		}
		return result;
	}

	@Override
	public String getResourceName(int resid) throws NotFoundException {
		String result = null;
		try {
			result = super.getResourceName(resid);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// Both a caught exception and a null name lead to the parent's answer.
		if (result == null) {
			result = mSuperResources.getResourceName(resid);
		}
		return result;
	}

	@Override
	public int getColor(int id) throws NotFoundException {
		// The initial 0 is never returned for a missing id. Either the inherited call sets the
		// color or the parent call does, and a miss in the parent throws instead.
		int color = 0;
		try {
			color = super.getColor(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			color = mSuperResources.getColor(id);
		}
		return color;
	}

	@Override
	public ColorStateList getColorStateList(int id) throws NotFoundException {
		ColorStateList result = null;
		try {
			result = super.getColorStateList(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getColorStateList(id);
		}
		return result;
	}

	@Override
	public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
		// Results are written into outValue rather than returned, so on fallback the parent writes
		// into the same object the caller passed.
		try {
			super.getValue(id, outValue, resolveRefs);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			mSuperResources.getValue(id, outValue, resolveRefs);
		}
	}

	@Override
	public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
		// The name is resolved against each side's own resource table, so the same name may map to
		// different ids on the two sides.
		try {
			super.getValue(name, outValue, resolveRefs);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			mSuperResources.getValue(name, outValue, resolveRefs);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	@Override
	public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs)
			throws NotFoundException {
		try {
			super.getValueForDensity(id, density, outValue, resolveRefs);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			mSuperResources.getValueForDensity(id, density, outValue, resolveRefs);
		}
	}

	@Override
	public String getString(int id) throws NotFoundException {
		String result = null;
		try {
			result = super.getString(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getString(id);
		}
		return result;
	}

	@Override
	public String getString(int id, Object... formatArgs) throws NotFoundException {
		String result = null;
		try {
			// formatArgs is forwarded unchanged, so formatting runs on whichever side found the
			// string.
			result = super.getString(id, formatArgs);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getString(id, formatArgs);
		}
		return result;
	}

	@Override
	public CharSequence getText(int id) throws NotFoundException {
		CharSequence result = null;
		try {
			result = super.getText(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getText(id);
		}
		return result;
	}

	@Override
	public CharSequence getText(int id, CharSequence def) {
		// Catches any Exception rather than only NotFoundException. The parent is consulted only
		// when the first call throws, and it receives the same def.
		CharSequence result = null;
		try {
			result = super.getText(id, def);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getText(id, def);
		}
		return result;
	}

	@Override
	public float getDimension(int id) throws NotFoundException {
		// Conversion to pixels uses the metrics of the side that answers. Both sides start from
		// the parent's metrics at construction, so for example 16dp at density 2.0 gives 32.0 from
		// either side.
		float result = 0;
		try {
			result = super.getDimension(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getDimension(id);
		}
		return result;
	}

	@Override
	public int getDimensionPixelOffset(int id) throws NotFoundException {
		// The offset is the dimension truncated to an int, for example 10.7px becomes 10.
		int result = 0;
		try {
			result = super.getDimensionPixelOffset(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getDimensionPixelOffset(id);
		}
		return result;
	}

	@Override
	public int getDimensionPixelSize(int id) throws NotFoundException {
		// The size is the dimension rounded to an int, with any non-zero value kept at least one
		// pixel. For example, 10.4px becomes 10 and 0.3px becomes 1.
		int result = 0;
		try {
			result = super.getDimensionPixelSize(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getDimensionPixelSize(id);
		}
		return result;
	}

	@Override
	public boolean getBoolean(int id) throws NotFoundException {
		boolean result = false;
		try {
			result = super.getBoolean(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getBoolean(id);
		}
		return result;
	}

	@Override
	public int getInteger(int id) throws NotFoundException {
		int result = 0;
		try {
			result = super.getInteger(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getInteger(id);
		}
		return result;
	}

	@Override
	public int[] getIntArray(int id) throws NotFoundException {
		// The whole array comes from one side, so its elements are never mixed between the wrapped
		// assets and the parent.
		int[] result = null;
		try {
			result = super.getIntArray(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getIntArray(id);
		}
		return result;
	}

	@Override
	public CharSequence[] getTextArray(int id) throws NotFoundException {
		CharSequence[] result = null;
		try {
			result = super.getTextArray(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getTextArray(id);
		}
		return result;
	}

	@Override
	public String[] getStringArray(int id) throws NotFoundException {
		String[] result = null;
		try {
			result = super.getStringArray(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getStringArray(id);
		}
		return result;
	}

	@Override
	public XmlResourceParser getLayout(int id) throws NotFoundException {
		// The returned parser comes from the side that found the id. The caller closes it in
		// either case.
		XmlResourceParser result = null;
		try {
			result = super.getLayout(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getLayout(id);
		}
		return result;
	}

	@Override
	public XmlResourceParser getXml(int id) throws NotFoundException {
		XmlResourceParser result = null;
		try {
			result = super.getXml(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getXml(id);
		}
		return result;
	}

	@Override
	public XmlResourceParser getAnimation(int id) throws NotFoundException {
		XmlResourceParser result = null;
		try {
			result = super.getAnimation(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getAnimation(id);
		}
		return result;
	}

	@Override
	public float getFraction(int id, int base, int pbase) {
		// Catches any Exception. A percent fraction is scaled by base and a parent-relative one by
		// pbase. For example, 50% with base 200 gives 100.0, and 50%p with pbase 300 gives 150.0.
		float result = 0;
		try {
			result = super.getFraction(id, base, pbase);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getFraction(id, base, pbase);
		}
		return result;
	}

	@Override
	public Movie getMovie(int id) throws NotFoundException {
		Movie result = null;
		try {
			result = super.getMovie(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getMovie(id);
		}
		return result;
	}

	@Override
	public int getIdentifier(String name, String defType, String defPackage) {
		// Zero means no such resource. A name defined only in the parent therefore yields 0 from
		// the first call and the parent's id from the second. If neither side knows the name, 0 is
		// returned. A thrown exception also falls back to the parent.
		int result = 0;
		try {
			result = super.getIdentifier(name, defType, defPackage);
			if (result == 0 ) {
				result = mSuperResources.getIdentifier(name, defType, defPackage);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getIdentifier(name, defType, defPackage);
		}
		return result;
	}

	@Override
	public Configuration getConfiguration() {
		// The base object was built from the parent's configuration, so the parent's current
		// configuration is returned only when the inherited getter throws.
		Configuration result = null;
		try {
			result = super.getConfiguration();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getConfiguration();
		}
		return result;
	}

	@Override
	public DisplayMetrics getDisplayMetrics() {
		// Same rule as getConfiguration: the parent's metrics are used only when the inherited
		// getter throws.
		DisplayMetrics result = null;
		try {
			result = super.getDisplayMetrics();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getDisplayMetrics();
		}
		return result;
	}

	@Override
	public String getResourcePackageName(int resid) throws NotFoundException {
		// For an id answered by the wrapped assets, this reports the package recorded in those
		// assets, not the parent's.
		String result = null;
		try {
			result = super.getResourcePackageName(resid);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getResourcePackageName(resid);
		}
		return result;
	}

	@Override
	public String getResourceTypeName(int resid) throws NotFoundException {
		String result = null;
		try {
			result = super.getResourceTypeName(resid);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getResourceTypeName(resid);
		}
		return result;
	}

	@Override
	public String getResourceEntryName(int resid) throws NotFoundException {
		String result = null;
		try {
			result = super.getResourceEntryName(resid);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getResourceEntryName(resid);
		}
		return result;
	}

	@Override
	public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
		CharSequence result = null;
		try {
			// quantity selects the plural form using the locale rules of the side that answers. In
			// English, for example, 1 picks the one form and 5 picks the other form.
			result = super.getQuantityText(id, quantity);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getQuantityText(id, quantity);
		}
		return result;
	}

	@Override
	public String getQuantityString(int id, int quantity) throws NotFoundException {
		String result = null;
		try {
			result = super.getQuantityString(id, quantity);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getQuantityString(id, quantity);
		}
		return result;
	}

	@Override
	public String getQuantityString(int id, int quantity, Object... formatArgs) throws NotFoundException {
		String result = null;
		try {
			result = super.getQuantityString(id, quantity, formatArgs);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.getQuantityString(id, quantity, formatArgs);
		}
		return result;
	}

	@Override
	public TypedArray obtainTypedArray(int id) throws NotFoundException {
		// The TypedArray is produced by whichever side found the id. The caller recycles it after
		// use in either case.
		TypedArray result = null;
		try {
			result = super.obtainTypedArray(id);
		} catch (NotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.obtainTypedArray(id);
		}
		return result;
	}

	@Override
	public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
		// Catches any Exception. attrs is resolved against set by the first side whose call does
		// not throw.
		TypedArray result = null;
		try {
			result = super.obtainAttributes(set, attrs);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			result = mSuperResources.obtainAttributes(set, attrs);
		}
		return result;
	}	
}
