// Replacement for the camera maker's native PDF writer (UStorageDeviceModule): writes the report page with PDFBox.
package com.rensabex;

import com.rensabex.tool.ToolCreatePdf5;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;

public class UStorageDeviceModule {

    private static final UStorageDeviceModule INSTANCE = new UStorageDeviceModule();
    public final StorageCommandHandle gStorageCommandHandle = new StorageCommandHandle();

    public static UStorageDeviceModule getInstance() {
        return INSTANCE;
    }

    public static class StorageCommandHandle {
        private static final float W = PDRectangle.A4.getWidth(), H = PDRectangle.A4.getHeight(), M = 40;

        /** 0 written, -2 an image path that can't be read, -1 any other failure. */
        public synchronized int pdfCreate5(ToolCreatePdf5 t) {
            try (PDDocument doc = new PDDocument()) {
                String[] paths = {t.headerfile, t.footerfile, t.logofile, t.pic1, t.pic2, t.pic3, t.pic4, t.pic5, t.pic6, t.pic7, t.pic8};
                PDImageXObject[] img = new PDImageXObject[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    if (paths[i] == null || paths[i].isEmpty()) continue;
                    try {
                        img[i] = PDImageXObject.createFromFileByContent(new File(paths[i]), doc);
                    } catch (Exception e) {
                        return -2;
                    }
                }
                PDFont bold = PDType0Font.load(doc, new File(t.ttfblodpath));
                // With every value empty nothing is drawn in the regular font, and a subset of no
                // glyphs can't be saved (a font may have an empty .notdef): the empty values go in bold.
                boolean none = java.util.stream.Stream.of(t.model, t.time, t.message, t.user)
                        .allMatch(v -> v == null || v.trim().isEmpty());
                PDFont font = none ? bold : PDType0Font.load(doc, new File(t.ttfpath));
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    float y = H - 20, bottom = M;
                    if (img[0] != null) y -= fit(cs, img[0], M, y - 60, W - 2 * M, 60) + 10;
                    if (img[1] != null) bottom += fit(cs, img[1], M, 20, W - 2 * M, 60);
                    if (img[2] != null) fit(cs, img[2], M, y - 40, 80, 40);
                    text(cs, bold, 20, t.title, (W - width(bold, 20, t.title)) / 2, y - 28);
                    y -= 60;
                    y = pair(cs, bold, font, t.modelbox, t.model, y);
                    y = pair(cs, bold, font, t.timebox, t.time, y) - 10;
                    float cw = (W - 2 * M - 30) / 4;
                    for (int row = 0; row < 2; row++) {
                        text(cs, bold, 12, row == 0 ? t.beforebox : t.afterbox, M, y);
                        y -= 110;
                        for (int c = 0; c < 4; c++) {
                            if (img[3 + row * 4 + c] != null) fit(cs, img[3 + row * 4 + c], M + c * (cw + 10), y, cw, 100);
                        }
                        y -= 20;
                    }
                    text(cs, bold, 12, t.messagebox, M, y);
                    y -= 18;
                    for (String line : wrap(font, t.message)) {
                        if (y < bottom + 40) break;
                        text(cs, font, 11, line, M, y);
                        y -= 15;
                    }
                    pair(cs, bold, font, t.userbox, t.user, Math.min(y - 10, bottom + 25));
                }
                doc.save(t.filepath);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /** Draws the image inside the box, keeping its proportions; gives the drawn height. */
        private static float fit(PDPageContentStream cs, PDImageXObject im, float x, float y, float w, float h) throws Exception {
            float s = Math.min(w / im.getWidth(), h / im.getHeight());
            cs.drawImage(im, x + (w - im.getWidth() * s) / 2, y + (h - im.getHeight() * s) / 2, im.getWidth() * s, im.getHeight() * s);
            return h;
        }

        private static float pair(PDPageContentStream cs, PDFont b, PDFont f, String label, String value, float y) throws Exception {
            String l = (label == null ? "" : label) + ": ";
            text(cs, b, 12, l, M, y);
            text(cs, f, 12, value, M + width(b, 12, l), y);
            return y - 20;
        }

        private static void text(PDPageContentStream cs, PDFont f, float size, String s, float x, float y) throws Exception {
            cs.beginText();
            cs.setFont(f, size);
            cs.newLineAtOffset(x, y);
            cs.showText(glyphs(f, s));
            cs.endText();
        }

        private static float width(PDFont f, float size, String s) throws Exception {
            return f.getStringWidth(glyphs(f, s)) / 1000 * size;
        }

        /** Characters the font lacks are written as '?'. */
        private static String glyphs(PDFont f, String s) {
            StringBuilder b = new StringBuilder();
            if (s == null) return "";
            s.codePoints().forEach(cp -> {
                String c = new String(Character.toChars(cp));
                try {
                    f.encode(c);
                    b.append(c);
                } catch (Exception e) {
                    b.append('?');
                }
            });
            return b.toString();
        }

        /** Breaks the message into lines that fit the page width. */
        private static java.util.List<String> wrap(PDFont f, String s) throws Exception {
            java.util.List<String> lines = new java.util.ArrayList<>();
            for (String para : (s == null ? "" : s).split("\n")) {
                StringBuilder line = new StringBuilder();
                for (char c : para.toCharArray()) {
                    if (width(f, 11, line.toString() + c) > W - 2 * M) {
                        lines.add(line.toString());
                        line.setLength(0);
                    }
                    line.append(c);
                }
                lines.add(line.toString());
            }
            return lines;
        }
    }
}
