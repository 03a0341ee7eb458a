/*
 * Builds one list row per news entry from a JSONArray. Each row gets a grey background that
 * darkens when pressed or focused, a small round bullet in the title colour, the title and cite
 * text, and an optional image loaded through the ImageLoader singleton. Tapping a row hands the
 * entry's "url" to IntentChooser.
 */
package com.beldario.appid1190.news_module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.helper.IntentChooser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class NewsAdapter extends BaseAdapter {

    final String tag = "NewsAdapter";
    Context context;
    /**
     * Each element must be a JSONObject whose "value" object holds title, cite, news_image and
     * url.
     */
    JSONArray items;

    public NewsAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The row count equals the array size, so an empty array gives an empty list.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are never exposed through getItem; getView reads the array directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so a fresh row with its own drawables and listener is built
        // on every call.
        View view = inflater.inflate(R.layout.news_listview_item, null);

        // background
        StateListDrawable drawables = new StateListDrawable();
        ShapeDrawable shapePressed = new ShapeDrawable(new RectShape()); // форма нажатого состояния
        Paint paintPressed = shapePressed.getPaint();
        paintPressed.setColor(Color.DKGRAY); // цвет нажатого состояния
        // A StateListDrawable uses the first state set that matches, so pressed is checked before
        // focused.
        drawables.addState(new int[]{android.R.attr.state_pressed}, shapePressed);
        ShapeDrawable shapeFocused = new ShapeDrawable(new RectShape()); // форма состояния фокуса
        Paint paintFocused = shapeFocused.getPaint();
        paintFocused.setColor(Color.DKGRAY); // цвет состояния фокуса
        drawables.addState(new int[]{android.R.attr.state_focused}, shapeFocused);
        ShapeDrawable shape = new ShapeDrawable(new RectShape()); // форма обычного состояния
        Paint paint = shape.getPaint();
        paint.setColor(Color.GRAY);
        // The empty state set matches any state, so it must be added last or it would hide the
        // pressed and focused entries.
        drawables.addState(new int[]{}, shape);
        view.setBackgroundDrawable(drawables);

        // bullet point
        int height = (int) Helper.dipToPixels(this.context, 5);
        ImageView iconImg = (ImageView) view.findViewById(R.id.news_listview_icon);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.setIntrinsicHeight(height);
        shapeDrawable.setIntrinsicWidth(height);
        shapeDrawable.setBounds(new Rect(0, 0, height, height));
        shapeDrawable.getPaint().setColor(new ColorsManager(this.context).getTitleColor());
        // A padding equal to the diameter around the dot sets how much space the bullet takes up
        // inside its image view.
        shapeDrawable.setPadding(height, height, height, height);
        Drawable[] layers = {shapeDrawable};
        // The single shape is wrapped in a LayerDrawable before it becomes the view background.
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        iconImg.setBackgroundDrawable(layerDrawable);

        TextView title = (TextView) view.findViewById(R.id.news_listview_title);
        TextView cite = (TextView) view.findViewById(R.id.news_listview_cite);
        ImageView img = (ImageView) view.findViewById(R.id.news_listview_image);

        // If card has no title, cite, news_image or url key, the matching toString call throws
        // NullPointerException.
        final JSONObject item = (JSONObject) items.get(position);
        final JSONObject card = (JSONObject) item.get("value");
        title.setText(card.get("title").toString());
        title.setTextColor(new ColorsManager(this.context).getTitleColor());
        cite.setText(card.get("cite").toString());

        // Подключаем изображение
        String imageUrl = card.get("news_image").toString();
        // An empty news_image value hides the image view instead of starting a load.
        if (!imageUrl.equals("")) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The loader is a process-wide singleton, so it is set up with default settings on
            // first use and left as is after that.
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            }
            // Caching in memory and on disk lets rows rebuilt while scrolling reuse images already
            // fetched.
            imageLoader.displayImage(imageUrl, img, new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .build());
        } else {
            img.setVisibility(View.GONE);
        }

        // event
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // card is final and captured here, so each row's listener opens the URL from its
                // own entry.
                new IntentChooser(context, "static", card.get("url").toString(), "");
            }
        });
        return view;
    }
}
