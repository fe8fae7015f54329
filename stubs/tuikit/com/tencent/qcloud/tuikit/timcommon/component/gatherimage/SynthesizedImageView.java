// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.component.gatherimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuikit.timcommon.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A group avatar made of up to nine member avatars in a grid; the result is kept as a file per image id. */
public class SynthesizedImageView extends ShadeImageView {
    public interface LoadListener {
        void onLoaded(String imagePath);
    }

    private int defaultImageResId;
    private int synthesizedWidth;
    private int synthesizedHeight;
    private String imageId;

    public SynthesizedImageView(Context context) {
        super(context);
    }

    public SynthesizedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void defaultImage(int resId) {
        defaultImageResId = resId;
    }

    public void synthesizedWidthHeight(int width, int height) {
        synthesizedWidth = width;
        synthesizedHeight = height;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public Synthesizer displayImage(List<?> imageUrls) {
        return new Synthesizer(new ArrayList<>(imageUrls == null ? new ArrayList<>() : imageUrls));
    }

    public final class Synthesizer {
        private final List<Object> sources;

        Synthesizer(List<Object> sources) {
            this.sources = sources;
        }

        public void load(String id) {
            load(id, null);
        }

        /** Draws the grid off the main thread, stores it, then shows it if the view still shows this id. */
        public void load(String id, LoadListener listener) {
            Context context = getContext().getApplicationContext();
            int width = synthesizedWidth > 0 ? synthesizedWidth : Math.max(getWidth(), 1);
            int height = synthesizedHeight > 0 ? synthesizedHeight : Math.max(getHeight(), 1);
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                List<Bitmap> tiles = new ArrayList<>();
                for (Object source : sources.subList(0, Math.min(9, sources.size()))) {
                    tiles.add(loadTile(context, source, width, height));
                }
                Bitmap grid = drawGrid(tiles, width, height);
                String path = null;
                File file = new File(TUIConfig.getImageBaseDir(), "group_avatar_" + Integer.toHexString(String.valueOf(id).hashCode()) + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    grid.compress(Bitmap.CompressFormat.PNG, 100, out);
                    path = file.getAbsolutePath();
                    ImageUtil.setGroupConversationAvatar(id, path);
                } catch (Exception e) {
                    android.util.Log.w("SynthesizedImageView", "save failed", e);
                }
                String result = path;
                main.post(() -> {
                    if (id != null && id.equals(imageId)) {
                        setImageBitmap(grid);
                    }
                    if (listener != null) {
                        listener.onLoaded(result);
                    }
                });
            }).start();
        }
    }

    private Bitmap loadTile(Context context, Object source, int width, int height) {
        try {
            if (source instanceof Integer) {
                Drawable drawable = ContextCompat.getDrawable(context, (Integer) source);
                return drawable == null ? null : drawableBitmap(drawable, width, height);
            }
            String text = String.valueOf(source);
            if (new File(text).isFile()) {
                return BitmapFactory.decodeFile(text);
            }
            return Glide.with(context).asBitmap().load(text).submit(width, height).get();
        } catch (Exception e) {
            if (defaultImageResId == 0) {
                return null;
            }
            Drawable drawable = ContextCompat.getDrawable(context, defaultImageResId);
            return drawable == null ? null : drawableBitmap(drawable, width, height);
        }
    }

    private static Bitmap drawableBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** 1 tile fills the square; 2-4 tiles make a 2x2 grid; 5-9 a 3x3 grid. */
    private static Bitmap drawGrid(List<Bitmap> tiles, int width, int height) {
        Bitmap grid = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grid);
        canvas.drawColor(Color.parseColor("#F2F2F2"));
        int columns = tiles.size() <= 1 ? 1 : tiles.size() <= 4 ? 2 : 3;
        int gap = tiles.size() <= 1 ? 0 : Math.max(1, width / 40);
        int cellWidth = (width - gap * (columns + 1)) / columns;
        int cellHeight = (height - gap * (columns + 1)) / columns;
        for (int i = 0; i < tiles.size(); i++) {
            Bitmap tile = tiles.get(i);
            if (tile == null) {
                continue;
            }
            int left = gap + (i % columns) * (cellWidth + gap);
            int top = gap + (i / columns) * (cellHeight + gap);
            canvas.drawBitmap(tile, null, new Rect(left, top, left + cellWidth, top + cellHeight), null);
        }
        return grid;
    }
}
