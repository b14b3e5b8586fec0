/*
 * Describes a downloadable magazine layout. Its icon and archive are addressed under a remote base
 * read from the materials.resources system property, and its unpacked files live under
 * MyApplication.ONLINE_MATERIAL_PATH in magzines/<name>. Once the archive is unpacked into the src
 * folder, loadDataFromSdcardFile reads the mask SVGs, normalises their coordinates so the longer
 * side is 1000, and takes each mask's bounding box. It then assembles a layout JSON string with
 * puzzle_extras, rect and stickers sections and stores it in the inherited jsonObject. When files
 * are missing or unreadable, errors are printed and full-frame defaults fill the layout.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.resource;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import biz.renvania.pipcamera.photoeditor.gridcollage.application.MyApplication;

import svg.PathShape;
import svg.RectShape;
import svg.ShapeData;
import svg.SvgParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class OnLinePuzzleRes extends PuzzleRes {
    private String originUrl;
    private int itemCount;
    private boolean isDownloading;

    private String saveOriginPath;//zip路径

    private String saveOriginFilePath;//文件夹路径

    public void setSaveOriginPath(String saveOriginPath) {
        this.saveOriginPath = saveOriginPath;
    }

    /**
     * Built from the name on each call, for example ONLINE_MATERIAL_PATH + magzines/pip_01_14/src;
     * loadDataFromSdcardFile looks for its SVG files in this folder.
     */
    public String getSaveOriginFilePath() {
        return new StringBuffer(MyApplication.ONLINE_MATERIAL_PATH)
                .append("magzines/")
                .append(getName()).append("/src").toString();
    }

    /**
     * Built from the name on each call, for example ONLINE_MATERIAL_PATH +
     * magzines/pip_01_14/original.zip.
     */
    public String getSaveOriginPath() {
        return new StringBuffer(MyApplication.ONLINE_MATERIAL_PATH)
                .append("magzines/")
                .append(getName()).append("/")
                .append("original.zip").toString();
    }

    public void setOriginalPath(String s) {
        originalPath = s;
    }

    /**
     * Prefixes ONLINE_MATERIAL_PATH to the value given to setOriginalPath.
     */
    public String getOriginalPath() {
        return new StringBuffer(MyApplication.ONLINE_MATERIAL_PATH)
                .append(originalPath).toString();
    }

    private String originalPath;


    /**
     * Joins the base from the materials.resources system property (or its default) with /collage/
     * and the relative origin path, for example /collage/magazine/pip_01_14/src.zip after the
     * base.
     */
    public String getOriginUrl() {
        return new StringBuffer(System.getProperty("materials.resources", "https://resources.example") + "/collage/")
                .append(originUrl)
                .toString();
    }


    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }


    @Override
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int i) {
        itemCount = i;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }


    /**
     * 获取icon路径
     */
    @Override
    public String getIconUrl() {
        // Unlike the base class, this returns a full address: the same remote base and /collage/
        // prefix as getOriginUrl, followed by the stored relative path.
        return new StringBuffer(System.getProperty("materials.resources", "https://resources.example") + "/collage/").append(iconUrl).toString();
    }

    /**
     * Expects the unpacked file <name>_a.svg, plus <name>_b.svg for multi-image layouts, inside
     * getSaveOriginFilePath().
     */
    public void loadDataFromSdcardFile() {
        String name = "/" + getName();
        // Relative paths written into the JSON as mask and sticker paths; they differ from the
        // download folder path.
        String originPrePath = "magzines/src/" + getName();
        String stickerPath = originPrePath + ".png";
        float scaleWH = 1f;
        float srcWidth = 1f;
        float srcHeight = 1f;
        float scale = 1f;
        // The first mask's root width and height, with any px suffix removed, set the aspect ratio
        // and a scale that maps the longer side to 1000. For example, 600 by 800 gives scaleWH
        // 0.75, scale 1.25 and a 750 by 1000 sticker. If parsing fails, values assigned before the
        // error stay and the rest remain 1.
        String path = getSaveOriginFilePath()+ name + "_a.svg";
        if (!TextUtils.isEmpty(path)) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(path);
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
                Element root = document.getDocumentElement();
                String w = root.getAttribute("width").replace("px", "");
                String h = root.getAttribute("height").replace("px", "");
                srcWidth = Float.parseFloat(w);
                srcHeight = Float.parseFloat(h);
                scaleWH = srcWidth / srcHeight;
                scale = 1000f / Math.max(srcWidth, srcHeight);
                srcWidth *= scale;
                srcHeight *= scale;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        List<String> svgPaths = new ArrayList<>();
        // One-image layouts read only the _a mask; any other count reads both _a and _b, although
        // the JSON below writes rects only for counts 1 and 2.
        if (getImageNumber() == 1) {
            svgPaths.add(getSaveOriginFilePath() + name + "_a.svg");
        } else {
            svgPaths.add(getSaveOriginFilePath() + name + "_a.svg");
            svgPaths.add(getSaveOriginFilePath() + name + "_b.svg");
        }
        List<ShapeData> shapes = new ArrayList<>();
        for (String svgPath : svgPaths) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(svgPath);
                // Each file gets a fresh SvgParser. A path shape is taken when present, otherwise
                // the rect shape; a file that fails or yields neither adds nothing, so shapes can
                // hold fewer entries than files and later entries move up.
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();
                SvgParser svgParser = new SvgParser();
                xmlReader.setContentHandler(svgParser);
                xmlReader.parse(new InputSource(inputStream));
                PathShape pathShape = svgParser.pathShape;
                RectShape rectShape = null;
                if (pathShape == null) {
                    rectShape = svgParser.rectShape;
                }
                if (rectShape != null) {
                    shapes.add(rectShape);
                }
                if (pathShape != null) {
                    shapes.add(pathShape);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Applies the same 1000-based scale to the mask coordinates, so the rects share the
        // sticker's coordinate space.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        RectF leftRect;
        ShapeData lc = null;
        // A missing first or second shape falls back to the full 0..1000 square.
        if (shapes.size() >= 1) {
            lc = shapes.get(0);
            leftRect = getLocation(lc, matrix);
        } else {
            leftRect = new RectF(0, 0, 1000, 1000);
        }
        RectF rightRect;
        ShapeData rc = null;
        if (shapes.size() >= 2) {
            rc = shapes.get(1);
            rightRect = getLocation(rc, matrix);
        } else {
            rightRect = new RectF(0, 0, 1000, 1000);
        }
        // scaleWH is written into puzzle_extras as the layout's width-to-height ratio.
        String str_content = "{\n" +
                "  \"data\": {\n" +
                "    \"puzzle_extras\": {\n" +
                "      \"isImageBackground\": true,\n" +
                "      \"isoverlap\": true,\n" +
                "      \"imageName\": \"#000000\",\n" +
                "      \"scaleWH\": " + (scaleWH) + "\n" +
                "    },\n" +
                "    \"rect\": [\n";
        // Each rect carries its rounded bounds as left, top, right, bottom, the mask path and, for
        // rect masks, a rotate value. Counts other than 1 or 2 leave the rect array empty.
        if (getImageNumber() == 1) {
            str_content = str_content + "{\n" +
                    "        \"name\": \"s2\",\n" +
                    "        \"position\": [\n" +
                    "         " + Math.round(leftRect.left) + ",\n" +
                    "         " + Math.round(leftRect.top) + ",\n" +
                    "         " + Math.round(leftRect.right) + ",\n" +
                    "         " + Math.round(leftRect.bottom) + "\n" +
                    "        ],\n" +
                    "        \"isMaskLayout\": true,\n" +
                    "        \"maskImagePath\": \"" + originPrePath + "_a.svg\"" +
                    getRotateJson(lc) +
                    "      }";
        } else if (getImageNumber() == 2) {
            str_content = str_content + "{\n" +
                    "        \"name\": \"l1\",\n" +
                    "        \"position\": [\n" +
                    "         " + Math.round(leftRect.left) + ",\n" +
                    "         " + Math.round(leftRect.top) + ",\n" +
                    "         " + Math.round(leftRect.right) + ",\n" +
                    "         " + Math.round(leftRect.bottom) + "\n" +
                    "        ],\n" +
                    "        \"isMaskLayout\": true,\n" +
                    "        \"maskImagePath\": \"" + originPrePath + "_a.svg\"" +
                    getRotateJson(lc) +
                    "      },\n" +
                    "      {\n" +
                    "        \"name\": \"l2\",\n" +
                    "        \"position\": [\n" +
                    "         " + Math.round(rightRect.left) + ",\n" +
                    "         " + Math.round(rightRect.top) + ",\n" +
                    "         " + Math.round(rightRect.right) + ",\n" +
                    "         " + Math.round(rightRect.bottom) + "\n" +
                    "        ],\n" +
                    "        \"isMaskLayout\": true,\n" +
                    "        \"maskImagePath\":\"" + originPrePath + "_b.svg\"" +
                    getRotateJson(rc) +
                    "      }";
        }
        // A single sticker spans 0,0 to the scaled source size and points at <name>.png under
        // magzines/src.
        str_content = str_content + "    ],\n" +
                "    \"stickers\": [\n" +
                "      {\n" +
                "        \"name\": \"s2\",\n" +
                "        \"position\": [\n" +
                "          0,\n" +
                "          0,\n" +
                "         " + Math.round(srcWidth) + ",\n" +
                "         " + Math.round(srcHeight) + "\n" +
                "        ],\n" +
                "        \"sticker_path\":\"" + stickerPath + "\"\n" +
                "      }\n" +
                "    ]\n" +
                "  }\n" +
                "}";
        // If the assembled text does not parse, the error is printed and jsonObject keeps its
        // previous value.
        try {
            jsonObject = new JSONObject(str_content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns text starting with a comma so it can directly follow the maskImagePath entry. Path
     * shapes and null give an empty string, so that entry has no rotate key.
     */
    private String getRotateJson(ShapeData shapeData) {
        if (shapeData instanceof RectShape) {
            RectShape rectShape = (RectShape) shapeData;
            return ",\n" + "        \"rotate\": " + rectShape.rotation + "\n";
        }
        return "";
    }

    /**
     * Rect shapes give their stored bounds without a copy, so the mapping below changes the
     * shape's own rect. Path shapes give the path's bounds, or an empty rect at the origin when
     * the path is null; anything else, null included, gives the full square.
     */
    private RectF getLocation(ShapeData shapeData, Matrix matrix) {
        RectF rectF;
        if (shapeData instanceof RectShape) {
            RectShape shape = (RectShape) shapeData;
            rectF = shape.bounds;
        } else if (shapeData instanceof PathShape) {
            rectF = new RectF();
            Path path = ((PathShape) shapeData).path;
            if (path != null) {
                path.computeBounds(rectF, false);
            }
        } else {
            rectF = new RectF(0, 0, 1000, 1000);
        }
        // After scaling, edges within 2 units of 0 or 1000 snap to those values; for example, left
        // 1.4 becomes 0 and right 998.7 becomes 1000.
        matrix.mapRect(rectF);
        if (Math.abs(rectF.left) < 2) rectF.left = 0;
        if (Math.abs(rectF.top) < 2) rectF.top = 0;
        if (Math.abs(rectF.right - 1000) < 2) rectF.right = 1000;
        if (Math.abs(rectF.bottom - 1000) < 2) rectF.bottom = 1000;
        return rectF;
    }
}
