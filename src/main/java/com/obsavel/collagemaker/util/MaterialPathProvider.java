/*
 * Returns the same path ending in "material_local_0" whatever id is passed.
 */
package com.obsavel.collagemaker.util;

public class MaterialPathProvider {
    public static String getMaterialPath(int id) {
        String branch = "material_local_";
        branch = branch + 0;

        return "mosaic/content/" + branch;
    }
}
