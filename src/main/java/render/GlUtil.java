package render;

import android.opengl.GLES20;

/**
 * Small GL helpers shared by the texture classes.
 */
final class GlUtil {
    private GlUtil() {
    }

    static int createTexture(int target, int filter) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        int id = ids[0];
        // Under a host without GL the id stays 0; callers then see "no texture" (-1).
        if (id == 0) {
            return -1;
        }
        GLES20.glBindTexture(target, id);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(target, 0);
        return id;
    }

    static void deleteTexture(int id) {
        if (id > 0) {
            GLES20.glDeleteTextures(1, new int[]{id}, 0);
        }
    }
}
