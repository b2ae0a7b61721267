// Stand-in for the RenderScript support library's Allocation: the ARGB pixels of a bitmap, in memory.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public static final int USAGE_SCRIPT = 1;
    final Type type;
    final int[] pixels;

    public enum MipmapControl { MIPMAP_NONE }

    private Allocation(Type type) {
        this.type = type;
        pixels = new int[type.x * type.y];
    }

    /**
     * Ignores rs, mips and usage, unlike the library, which creates the allocation in the given
     * RenderScript context.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) {
        Allocation allocation = new Allocation(new Type(b.getWidth(), b.getHeight()));
        b.getPixels(allocation.pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    public void copyTo(Bitmap b) {
        b.setPixels(pixels, 0, type.x, 0, 0, type.x, type.y);
    }
}
