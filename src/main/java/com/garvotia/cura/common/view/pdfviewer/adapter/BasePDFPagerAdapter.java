/*
 * Pages are rendered lazily in instantiateItem at renderQuality times the page size, 2x by
 * default, and cached per position. destroyItem drops and recycles a page's bitmap when the pager
 * removes that page, and close recycles the rest and closes the renderer and the descriptor. When
 * opening fails, renderer stays null and the adapter reports zero pages.
 */
package com.garvotia.cura.common.view.pdfviewer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.garvotia.cura.common.view.pdfviewer.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * One ViewPager page per PDF page, drawn with the platform PdfRenderer into an ImageView.
 * The path is a file path; if no such file exists it is taken as an asset name and the asset is
 * copied into the cache dir first. Call close() when the pager goes away to release the renderer.
 */
public class BasePDFPagerAdapter extends PagerAdapter {
    protected static final String TAG = "PDFPagerAdapter";
    protected static final float DEFAULT_QUALITY = 2.0f;
    protected static final int DEFAULT_OFFSCREENSIZE = 1;

    protected String pdfPath;
    protected Context context;
    protected PdfRenderer renderer;
    protected ParcelFileDescriptor fileDescriptor;
    protected float renderQuality;
    protected int offScreenSize;
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public BasePDFPagerAdapter(Context context, String pdfPath) {
        this(context, pdfPath, DEFAULT_OFFSCREENSIZE);
    }

    public BasePDFPagerAdapter(Context context, String pdfPath, int offScreenSize) {
        this.pdfPath = pdfPath;
        this.context = context;
        this.renderQuality = DEFAULT_QUALITY;
        this.offScreenSize = offScreenSize;
        init();
    }

    protected void init() {
        try {
            // The IOException is only logged; getCount then returns 0 and every page renders as
            // null.
            renderer = new PdfRenderer(getSeekableFileDescriptor(pdfPath));
        } catch (IOException e) {
            Log.e(TAG, "Cannot open PDF " + pdfPath, e);
        }
    }

    protected ParcelFileDescriptor getSeekableFileDescriptor(String path) throws IOException {
        if (path == null) {
            throw new IOException("No PDF path");
        }
        File pdfFile = new File(path);
        if (!pdfFile.exists()) {
            // The copy keeps the path as given, relative to the cache dir, so "docs/a.pdf" goes to
            // cache/docs/a.pdf. The copy is made each time the path is not an existing file.
            File cached = new File(context.getCacheDir(), path);
            FileUtil.copyAsset(context, path, cached.getAbsolutePath());
            pdfFile = cached;
        }
        // Kept in a field so close() can release it; PdfRenderer needs a seekable descriptor,
        // which an opened file gives.
        fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
        return fileDescriptor;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.WHITE);
        Bitmap bitmap = renderPage(position);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    protected Bitmap renderPage(int position) {
        // A missing renderer or out-of-range position gives null, and instantiateItem then shows a
        // blank white page.
        if (renderer == null || position < 0 || position >= renderer.getPageCount()) {
            return null;
        }
        // Reuse the cached bitmap unless it has been recycled.
        Bitmap bitmap = bitmaps.get(position);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        // PdfRenderer allows one open page at a time, so open, render and close stay together
        // under the adapter's lock, and finally closes the page even if rendering throws.
        synchronized (this) {
            PdfRenderer.Page page = renderer.openPage(position);
            try {
                // Page size in points times renderQuality: a 595 x 842 page at 2.0 gives a 1190 x
                // 1684 bitmap.
                int width = (int) (page.getWidth() * renderQuality);
                int height = (int) (page.getHeight() * renderQuality);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // White fill first, so areas the page does not paint show white rather than
                // transparent.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            } finally {
                page.close();
            }
        }
        bitmaps.put(position, bitmap);
        return bitmap;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // After this a page scrolled back into view is rendered again by renderPage.
        Bitmap bitmap = bitmaps.get(position);
        if (bitmap != null) {
            bitmaps.remove(position);
            bitmap.recycle();
        }
    }

    @Override
    public int getCount() {
        return renderer != null ? renderer.getPageCount() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key.
        return view == object;
    }

    /** Releases the bitmaps, the renderer and the file. */
    public void close() {
        // Recycles every cached bitmap, so views still showing them must already be gone.
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.valueAt(i);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                Log.d(TAG, e.getMessage(), e);
            }
            fileDescriptor = null;
        }
    }
}
