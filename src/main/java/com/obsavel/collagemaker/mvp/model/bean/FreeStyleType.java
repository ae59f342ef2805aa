/*
 * Serializable description of free-style sticker layouts: a String-keyed map of items, each
 * holding a list of placements, where a placement gives a sticker number, a center point,
 * rotation, scale and layer.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FreeStyleType implements Serializable {

    /**
     * Nothing here validates keys or entries, and a map that was never set is returned as null.
     */
    private Map<String, FreeStyleItem> map;

    public Map<String, FreeStyleItem> getMap() {
        return map;
    }

    public void setMap(Map<String, FreeStyleItem> map) {
        this.map = map;
    }

    /**
     * Serializable like its parent, so the whole tree can go through Java serialization, as long
     * as the concrete List and Map instances assigned are serializable too.
     */
    public static class FreeStyleItem implements Serializable {
        private List<FreeStyleData> list;

        public List<FreeStyleData> getList() {
            return list;
        }

        public void setList(List<FreeStyleData> list) {
            this.list = list;
        }

        /**
         * Has no setters, so a placement is fixed once constructed and a change means a new
         * instance.
         */
        public static class FreeStyleData implements Serializable {
            //贴纸代号
            private int number;
            //偏移位置
            private Center center;
            //旋转角度
            private int rotate;
            //放大比例
            private float size;
            //层级
            private int layer;

            /**
             * Stores the values as given, with no range check on rotate, size or layer.
             */
            public FreeStyleData(int number, Center center, int rotate, float size, int layer) {
                this.number = number;
                this.center = center;
                this.rotate = rotate;
                this.size = size;
                this.layer = layer;
            }

            public Center getCenter() {
                return center;
            }

            public int getNumber() {
                return number;
            }

            public int getRotate() {
                return rotate;
            }

            public float getSize() {
                return size;
            }
        }

        /**
         * A point as two floats, also set only in the constructor.
         */
        public static class Center implements Serializable {
            private float x;
            private float y;

            public Center(float x, float y) {
                this.x = x;
                this.y = y;
            }

            public float getX() {
                return x;
            }

            public float getY() {
                return y;
            }
        }
    }
}
