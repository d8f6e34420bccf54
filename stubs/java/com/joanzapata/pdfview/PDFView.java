/*
 * Stand-in for the PDF viewer view the app lays out (its library is not served by Maven
 * Central). Only the chain ViewPdfActivity calls is here: fromAsset names a PDF in the app's
 * assets, defaultPage the page shown first, showMinimap and enableSwipe are kept, and load() reads the file:
 * it fails, as a renderer would, when the asset is missing or is not a PDF. The view draws a
 * blank page with the page number instead of rendering the document.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private int pageCount;
    private int currentPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (pageCount > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(32);
            canvas.drawText("Page " + currentPage + " / " + pageCount, 24, 48, paint);
        }
    }

    public class Configurator {
        private final String assetName;
        private int firstPage = 1;
        private boolean enableSwipe;
        private boolean showMinimap;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int page) {
            firstPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator showMinimap(boolean showMinimap) {
            this.showMinimap = showMinimap;
            return this;
        }

        public void load() {
            String document;
            try {
                InputStream in = getContext().getAssets().open(assetName);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                document = bytes.toString("ISO-8859-1");
            } catch (IOException e) {
                throw new RuntimeException("Cannot open " + assetName, e);
            }
            if (!document.startsWith("%PDF-")) {
                throw new RuntimeException(assetName + " is not a PDF");
            }
            int pages = 0;
            // Pages are counted as /Type /Page entries in the raw text, whereas the library uses a
            // real PDF decoder. Pages kept inside compressed object streams are missed here, and
            // when none are found the view stays a blank white page.
            for (Matcher m = PAGE.matcher(document); m.find(); ) {
                pages++;
            }
            pageCount = pages;
            currentPage = Math.max(1, Math.min(firstPage, pages));
            invalidate();
        }
    }
}
