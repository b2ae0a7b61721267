// Stand-in for the RenderScript support library's ScriptIntrinsicBlur: a plain Java blur, a box blur of
// the given radius across and then down the image.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /** In RenderScript the radius is in (0, 25]. */
    public void setRadius(float radius) {
        // Unchecked here; the library throws outside (0, 25].
        this.radius = radius;

    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation out) {
        // A box blur, where the library's is Gaussian.
        int w = input.type.x, h = input.type.y, r = Math.round(radius);
        int[] across = new int[w * h];
        blur(input.pixels, across, w, h, r, 1, w);
        blur(across, out.pixels, h, w, r, w, 1);
    }

    /** Averages each pixel with its r neighbours on each side along `count` lines of `length` pixels. */
    private static void blur(int[] src, int[] dst, int length, int count, int r, int step, int stride) {
        for (int line = 0; line < count; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++, n++) {
                    int p = src[line * stride + k * step];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                }
                dst[line * stride + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
    }
}
