/*
 * Keeps one inflated row view for an adapter, together with a cache of its child views, so
 * repeated lookups by id skip findViewById. obtain either inflates a new row and tags it with its
 * holder, or takes the holder back from a recycled row's tag and updates its position. Each setter
 * resolves the child through getView, applies one change and returns this, so calls chain in one
 * expression.
 */
package com.eltator.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltator.gamesdk.net.image.ImageLoader;
import com.eltator.gamesdk.utils.TwUtils;

public class ViewHolder {
    /**
     * Child views keyed by id, filled lazily by getView.
     */
    private final SparseArray<View> views;
    private final View              convertView;
    private final Context           context;
    private final int               layoutId;
    /**
     * The only mutable field; obtain overwrites it each time the row is reused for another
     * position.
     */
    private       int               position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.layoutId = layoutId;
        this.position = position;
        this.views = new SparseArray<>();
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it; the adapter view adds the row itself.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag links the row back to this holder, and obtain relies on it to recover the holder
        // from a recycled view.
        this.convertView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            // Precondition: convertView must be a row made by this class, or the cast fails.
            // layoutId is not compared, so a recycled row keeps its original layout.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    public <T extends View> T getView(int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            // For a missing id, findViewById returns null. That null is stored but reads back as
            // absent, so the lookup repeats on each call.
            view = this.convertView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        // Unchecked cast: the caller's target type is not verified here. A mismatch throws
        // ClassCastException where the result is assigned.
        return (T) view;
    }

    public View getConvertView() {
        return this.convertView;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = this.getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextDrawable(int viewId, int pic) {
        TextView textVeiw = this.getView(viewId);
        // A resource id of 0 clears all four compound drawables instead of loading one.
        if (pic != 0) {
            Drawable drawable = this.context.getApplicationContext().getResources().getDrawable(pic);
            // setCompoundDrawables draws with the drawable's own bounds, which start empty, so
            // they are set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Only the left slot gets the drawable; the other three are cleared.
            textVeiw.setCompoundDrawables(drawable, (Drawable) null, (Drawable) null, (Drawable) null);
        } else {
            textVeiw.setCompoundDrawables((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
        }

        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int backgroundRes) {
        View view = this.getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setText(int viewId, Spanned text) {
        TextView textVeiw = this.getView(viewId);
        textVeiw.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView view = this.getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = this.getView(viewId);
        view.setTextColor(this.context.getApplicationContext().getResources().getColorStateList(textColorRes));
        return this;
    }

    public ViewHolder setAlpha(int viewId, float value) {
        this.getView(viewId).setAlpha(value);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = this.getView(viewId);
        // GONE frees the view's layout space. setInvisible below uses INVISIBLE, which hides the
        // view but keeps its space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setInvisible(int viewId, boolean visible) {
        View view = this.getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewHolder linkify(int viewId) {
        TextView view = this.getView(viewId);
        // 15: Linkify.ALL
        Linkify.addLinks(view, 15);
        return this;
    }

    /**
     * 加载网络图片
     *
     * @param viewId    要更新的图片
     * @param imagePath 图片地址
     * @return ViewHolder
     */
    public ViewHolder loadImage(int viewId, String imagePath) {
        ImageView view = this.getView(viewId);
        // The placeholder replaces any image left on a recycled row before the loader is asked for
        // imagePath.
        view.setImageResource(TwUtils.addRInfo("drawable", "eltator_image_loading"));
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(imagePath, view, true);
        return this;
    }

    /**
     * 设置图片
     *
     * @param viewId     要更新的图片
     * @param resourceId 图片资源
     * @return ViewHolder
     */
    public ViewHolder setImageResource(int viewId, int resourceId) {
        ImageView view = this.getView(viewId);
        view.setImageResource(resourceId);
        return this;
    }

    /**
     * 设置图片
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = this.getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = this.getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setImageSize(int viewId, int width, int height) {
        ImageView view = this.getView(viewId);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Sizes are in pixels. Writing the params back with setLayoutParams makes the view lay out
        // again.
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        View view = this.getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public ViewHolder setRating(int viewId, float rating) {
        RatingBar view = this.getView(viewId);
        view.setRating(rating);
        return this;
    }

    public ViewHolder setRatingWithStars(int viewId, float rating, int stars) {
        RatingBar view = this.getView(viewId);
        // The star count is set first, so the rating applies to the new number of stars.
        view.setNumStars(stars);
        view.setRating(rating);
        return this;
    }

    public ViewHolder setRatingWithMax(int viewId, float rating, int max) {
        RatingBar view = this.getView(viewId);
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public ViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = this.getView(viewId);
        view.setProgress(progress);
        return this;
    }

    public ViewHolder setProgressWithMax(int viewId, int progress, int max) {
        ProgressBar view = this.getView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // an old max of 100, setting 150 first would keep 100; setting max 200 first keeps 150.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public ViewHolder setMax(int viewId, int max) {
        ProgressBar view = this.getView(viewId);
        view.setMax(max);
        return this;
    }

    public ViewHolder setTextSize(int viewId, int textSize) {
        TextView view = this.getView(viewId);
        // TextView.setTextSize(float) reads the value in sp, so 14 gives 14sp.
        view.setTextSize((float) textSize);
        return this;
    }

    public ViewHolder setTag(int viewId, Object obj) {
        View view = this.getView(viewId);
        view.setTag(obj);
        return this;
    }

    public ViewHolder setTagForKey(int viewId, int key, Object obj) {
        View view = this.getView(viewId);
        // View.setTag(int, Object) requires key to be an application resource id; other keys throw
        // IllegalArgumentException.
        view.setTag(key, obj);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, as a CheckBox does.
        Checkable view = this.getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = this.getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
        AdapterView view = this.getView(viewId);
        view.setOnItemClickListener(listener);
        return this;
    }

    public ViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = this.getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = this.getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    public ViewHolder setEnabled(int viewId, boolean value) {
        View view = this.getView(viewId);
        view.setEnabled(value);
        return this;
    }

    public ViewHolder setTypeface(Typeface typeface, int... viewIds) {
        // Applies to every id given; with no ids, nothing changes. The OR below keeps the view's
        // existing paint flags.
        for (int viewId : viewIds) {
            TextView view = this.getView(viewId);
            view.setTypeface(typeface);
            // 128: Paint.SUBPIXEL_TEXT_FLAG
            view.setPaintFlags(view.getPaintFlags() | 128);
        }

        return this;
    }

    public ViewHolder setAdapter(int viewId, GridAdapter adapter) {
        GridView view = this.getView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    /**
     * Returns the position passed to the constructor or to the latest obtain call.
     */
    public int getPosition() {
        return this.position;
    }
}
