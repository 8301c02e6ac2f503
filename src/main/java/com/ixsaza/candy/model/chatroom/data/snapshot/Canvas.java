/*
 * Holds a draw-and-guess board, its size and a list of strokes, and turns it into JSON.
 * toJsonObject writes width and height, then one object per stroke with its id, width, colour and
 * packed points. equals and hashCode take in every field, nested Line objects included, so two
 * boards with the same strokes in the same order are equal. A null stroke list is not equal to an
 * empty one, even though both serialize to an empty "lines" array.
 */
package com.ixsaza.candy.model.chatroom.data.snapshot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The draw-and-guess board as the snapshot and the canvas notifies carry it: the board size and
 * its strokes. Each point of a stroke is packed as x * 1000 + y (see DrawBoardView.DrawData).
 */
public class Canvas {
    private int width;
    private int height;
    /**
     * Can be null; toJsonObject and equals both accept that.
     */
    private List<Line> lines;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<Line> getLines() {
        return lines;
    }

    public void setLines(List<Line> lines) {
        this.lines = lines;
    }

    /**
     * The JSON form that DrawBoardView.DrawData(String) reads back: width, height and lines.
     */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        // If a put throws, the exception is logged and the object built up to that point is
        // returned.
        try {
            obj.put("width", width);
            obj.put("height", height);
            JSONArray lineArr = new JSONArray();
            // A null list still writes "lines" as an empty array, so a reader always finds the
            // key.
            if (lines != null) {
                for (Line line : lines) {
                    JSONObject lineObj = new JSONObject();
                    lineObj.put("id", line.id);
                    lineObj.put("width", line.width);
                    // Passing a null colour to put removes the key rather than storing null, so
                    // the stroke object then has no "color".
                    lineObj.put("color", line.color);
                    JSONArray pointArr = new JSONArray();
                    if (line.points != null) {
                        for (Integer p : line.points) {
                            // Each point goes out as one packed number; x 12 and y 345 give 12 *
                            // 1000 + 345 = 12345.
                            pointArr.put(p);
                        }
                    }
                    lineObj.put("points", pointArr);
                    lineArr.put(lineObj);
                }
            }
            obj.put("lines", lineArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Canvas canvas = (Canvas) o;
        // Lists are compared element by element in order, through Line.equals.
        return width == canvas.width && height == canvas.height
                && (lines != null ? lines.equals(canvas.lines) : canvas.lines == null);
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals, so equal boards hash alike.
        int result = width;
        result = 31 * result + height;
        result = 31 * result + (lines != null ? lines.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Canvas{width=" + width + ", height=" + height + ", lines=" + lines + '}';
    }

    /**
     * One stroke: its id, width, colour ("#aarrggbb") and packed points.
     */
    public static class Line {
        /**
         * The stroke's fields; all four are serialized by Canvas.toJsonObject.
         */
        private int id;
        private int width;
        private String color;
        private List<Integer> points;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List<Integer> getPoints() {
            return points;
        }

        public void setPoints(List<Integer> points) {
            this.points = points;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            Line line = (Line) o;
            // A null colour or point list is equal only to another null, not to an empty value.
            return id == line.id && width == line.width
                    && (color != null ? color.equals(line.color) : line.color == null)
                    && (points != null ? points.equals(line.points) : line.points == null);
        }

        @Override
        public int hashCode() {
            // Uses the same four fields as equals, combined with the factor 31.
            int result = id;
            result = 31 * result + width;
            result = 31 * result + (color != null ? color.hashCode() : 0);
            result = 31 * result + (points != null ? points.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Line{id=" + id + ", width=" + width + ", color=" + color + ", points=" + points + '}';
        }
    }
}
