/*
 * Registers a decoder with Glide that turns SVG data into a bitmap. The data can arrive as a
 * ByteBuffer or an InputStream. registerComponents prepends the decoder for both sources, so it is
 * tried before Glide's own decoders. The decoder parses the data with AndroidSVG and draws it onto
 * an ARGB_8888 bitmap taken from Glide's bitmap pool. The returned resource gives that bitmap back
 * to the pool when it is released.
 */
package com.ld.android.efb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.util.ByteBufferUtil;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;
import java.nio.ByteBuffer;

/** Lets Glide decode the SVG aircraft icons; the manifest names this module. */
public class SvgGlideModule implements GlideModule {
    /**
     * Glide's default options are kept unchanged.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Glide reads from a ByteBuffer first when it caches the data, so both sources are served.
        registry.prepend(ByteBuffer.class, Bitmap.class, new SvgDecoder<>(glide.getBitmapPool()))
                .prepend(InputStream.class, Bitmap.class, new SvgDecoder<>(glide.getBitmapPool()));
    }

    /** Renders an SVG at the size it gives; anything else is left to Glide's own decoders. */
    private static class SvgDecoder<T> implements ResourceDecoder<T, Bitmap> {
        /**
         * Glide's shared pool: rendered bitmaps are taken from it and returned to it.
         */
        private final BitmapPool bitmapPool;

        SvgDecoder(BitmapPool bitmapPool) {
            this.bitmapPool = bitmapPool;
        }

        @Override
        public boolean handles(T source, Options options) {
            // Returns true for every source, so this decoder is asked first for every ByteBuffer
            // and InputStream. A null from decode then lets Glide move on to its next registered
            // decoder.
            return true;
        }

        @Override
        public Resource<Bitmap> decode(T source, int width, int height, Options options) {
            // The two registrations mean T is either a ByteBuffer, which is wrapped as a stream,
            // or already an InputStream.
            InputStream input = source instanceof ByteBuffer ? ByteBufferUtil.toStream((ByteBuffer) source) : (InputStream) source;
            SVG svg;
            try {
                svg = SVG.getFromInputStream(input);
            } catch (SVGParseException e) {
                // A null here tells Glide this decoder could not read the data.
                return null;
            }
            // The bitmap is sized from the document's own width and height, rounded up. For
            // example, a 23.2 by 16 document gives a 24 by 16 bitmap.
            Bitmap bitmap = bitmapPool.get((int) Math.ceil(svg.getDocumentWidth()), (int) Math.ceil(svg.getDocumentHeight()), Bitmap.Config.ARGB_8888);
            svg.renderToCanvas(new Canvas(bitmap));
            return BitmapResource.obtain(bitmap, bitmapPool);
        }
    }
}
