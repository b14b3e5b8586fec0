/*
 * Turns the callbacks of a layout template parser into a LayoutMaterial: guide lines, drag and
 * tilt controls, image cells (SpaceMaterial) with rectangle, polygon or path-mask shapes, stickers
 * and an overlay image. Template coordinates first pass through rectSizeAdapterMatrix, which
 * enlarges small templates. They then pass through normMatrix, or normShapeMatrix for path-shaped
 * cells, into the material's 2000-unit space. setPuzzleExtras or setWHScale must run before lines,
 * controls and cells are built, because each callback maps its coordinates at call time; otherwise
 * the matrices stay identity. Lines must exist before the cells and tilt controls that name them,
 * and cells and controls before the bindings that attach to them. Existing SpaceMaterial children
 * are reused in order, and terminate removes the ones this pass did not use.
 */
package biz.renvania.ffplayerlibx.collage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import app.material.RotateHolder;

import collage.LayoutConfig;
import collage.LayoutStyle;

import layout.HintLayoutListener;
import layout.LayoutControl;
import layout.LayoutLine;
import layout.LineAction;
import layout.ShapePiece;
import layout.TiltControl;
import layout.VerticalControl;

import layoutparser.LayoutParseListener;

import builder.MaterialFactory;

import pathparser.PathDataParser;

import svg.PathShape;
import svg.SvgParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LayoutMaterialBuilder implements LayoutParseListener {

  private LayoutMaterial layoutMaterial;

  /**
   * Application-wide context taken from a global holder; used to open asset files and to construct
   * tilt controls.
   */
  private Context context = com.bumptech.glide.AppGlobals.context;

  private Matrix normMatrix;//标准化变换成2000
  private Matrix normShapeMatrix;//标准化描边

  private Matrix rectSizeAdapterMatrix;//适应配置中拼图尺寸的变换
  private float minRelativelySize = 1000f;//最小的宽或者高的尺寸

  private int indexBuilderSpace;//当前创建空间到哪个位置了,有用到的控件需要修改.
  private List<SpaceMaterial> useSpace;//要使用

  private String originPath;
  /**
   * Public lines are handed out as the same shared objects, while private lines act as templates
   * that are cloned wherever they are used.
   */
  private List<LayoutLine> publicLines;//公共的线列表
  private List<LayoutLine> privateLines;//内部私有辅助线列表
  private boolean maskFileFromSdCard;//遮罩文件来自sd卡

  /**
   * Clears the material's controls but keeps its children, so buildLayout can reuse SpaceMaterials
   * from an earlier build. Every matrix stays identity until setWHScale or setPuzzleExtras sets
   * it.
   */
  public LayoutMaterialBuilder(LayoutMaterial layoutMaterial) {
    this.layoutMaterial = layoutMaterial;

    layoutMaterial.clearAllControl();
    normMatrix = new Matrix();
    normShapeMatrix = new Matrix();
    rectSizeAdapterMatrix = new Matrix();
    useSpace = new ArrayList<>();

  }

  /**
   * Replaces normMatrix: a ratio above 1 shrinks y by 1/wh, a ratio below 1 shrinks x by wh, and
   * exactly 1 applies no squeeze; a ×2 follows in every case. With wh 2 the template point
   * (1000,1000) becomes (1000,500) and then (2000,1000).
   */
  public void setWHScale(float wh) {
    normMatrix.reset();
    if (wh > 1) {
      normMatrix.setScale(1, 1 / wh);
    } else if (wh < 1) {
      normMatrix.setScale(wh, 1);
    }
    normMatrix.postScale(2, 2);
  }

  /**
   * These four public helpers delegate to the private attach…IfNamed methods, which bind the space
   * to the control only when the space's name equals controlName exactly.
   */
  public static void attachTopLayout(String controlName, HintLayoutListener hintLayoutListener, SpaceMaterial spaceMaterial) {
    attachTopIfNamed(controlName, hintLayoutListener, spaceMaterial);
  }

  public static void attachLeftLayout(String controlName, HintLayoutListener hintLayoutListener, SpaceMaterial spaceMaterial) {
    attachLeftIfNamed(controlName, hintLayoutListener, spaceMaterial);
  }

  public static void attachRightLayout(String controlName, HintLayoutListener hintLayoutListener, SpaceMaterial spaceMaterial) {
    attachRightIfNamed(controlName, hintLayoutListener, spaceMaterial);
  }

  public static void attachBottomLayout(String controlName, HintLayoutListener hintLayoutListener, SpaceMaterial spaceMaterial) {
    attachBottomIfNamed(controlName, hintLayoutListener, spaceMaterial);
  }

  /**
   * Only rescales drawRect in place by rectSizeAdapterMatrix, so the caller sees the adapted rect;
   * the int casts truncate fractions. With a ×2 adapter, (10,10,110,60) becomes (20,20,220,120).
   * No material is created here.
   */
  @Override
  public void buildBgImageLayout(String uuid, Rect drawRect, String path, String relationLine) {
    //反向适配模板尺寸
    RectF adapterRect = new RectF(drawRect);
    rectSizeAdapterMatrix.mapRect(adapterRect);
    drawRect.set((int) adapterRect.left, (int) adapterRect.top,
        (int) adapterRect.right, (int) adapterRect.bottom);
  }

  /**
   * For each horizontal control named controlName, each top name is bound as a top layout three
   * ways: to matching SpaceMaterial children, then to matching vertical controls, then to matching
   * horizontal controls; bottom names follow the same path. Unknown names bind nothing, and
   * duplicate names bind more than once. Only cells and controls already added are seen.
   */
  @Override
  public void buildHorizontalBinding(String controlName, List<String> topLayouts, List<String> bottomLayouts) {
    for (HintLayoutListener hintLayoutListener : layoutMaterial.getHorControls()) {
      if (hintLayoutListener.getName().equals(controlName)) {

        for (String top : topLayouts) {
          //控件的上边对齐image顶部
          loopLayoutChild(spaceMaterial -> attachTopLayout(top, hintLayoutListener, spaceMaterial));
          //同名控件的绑定
          for (HintLayoutListener target : layoutMaterial.getVerControls()) {
            if (target.getName().equals(top)) {
              hintLayoutListener.addTopLayout(target);
            }
          }
          for (HintLayoutListener target : layoutMaterial.getHorControls()) {
            if (target.getName().equals(top)) {
              hintLayoutListener.addTopLayout(target);
            }
          }
        }


        for (String bottom : bottomLayouts) {
          //控件的下边对齐image底部
          loopLayoutChild(spaceMaterial -> attachBottomLayout(bottom, hintLayoutListener, spaceMaterial));
          //同名控件的绑定
          for (HintLayoutListener target : layoutMaterial.getVerControls()) {
            if (target.getName().equals(bottom)) {
              hintLayoutListener.addBottomLayout(target);
            }
          }
          for (HintLayoutListener target : layoutMaterial.getHorControls()) {
            if (target.getName().equals(bottom)) {
              hintLayoutListener.addBottomLayout(target);
            }
          }
        }
      }
    }
  }

  /**
   * Widens the strip by 36 template units above and below before mapping, which gives the control
   * a touch band around its line. With the plain ×2 matrix, a rect spanning y 100..100 becomes
   * 128..272.
   */
  @Override
  public void buildHorizontalControl(String controlId, Rect drawRect) {
    RectF drawRectF = new RectF(drawRect);
    drawRectF.top = drawRectF.top - 36;
    drawRectF.bottom = drawRectF.bottom + 36;

    normMatrix.mapRect(drawRectF);

    LayoutControl layoutControl = new LayoutControl();
    layoutControl.name = controlId;
    layoutControl.setLocationRect(drawRectF);
    layoutMaterial.addHorizontalControlLayout(layoutControl);
  }

  @Override
  public void buildLayout(String uuid, Rect locationRect, LayoutConfig config) {
    //反向适配模板尺寸
    RectF adapterRect = new RectF(locationRect);
    rectSizeAdapterMatrix.mapRect(adapterRect);
    locationRect.set((int) adapterRect.left, (int) adapterRect.top,
        (int) adapterRect.right, (int) adapterRect.bottom);

    // Reuses the child at the build index if it is a SpaceMaterial, resetting its scale,
    // translation and rotation so the new rect starts unmoved; otherwise a fresh space is
    // appended. The index advances either way, so a non-space child in that slot is stepped over
    // rather than replaced.
    SpaceMaterial spaceMaterial = null;
    if (layoutMaterial.getChildSize() > indexBuilderSpace) {
      Material material = layoutMaterial.getChild(indexBuilderSpace);
      if (material instanceof SpaceMaterial) {
        spaceMaterial = (SpaceMaterial) material;
        spaceMaterial.getTransform().setScale(1, 1).setTranslate(0, 0).setRotate(0);
      }
    }
    if (spaceMaterial == null) {
      spaceMaterial = createSpaceMaterial();
      layoutMaterial.addChild(spaceMaterial);
    }

    SpaceStyle spaceStyle;
    if (config.hidden) {
      if ("special_shape".equals(config.subtitle)) {
        //行内算法实现的异形形状
        ShapeSpace shapeSpace = new ShapeSpace();
        spaceStyle = shapeSpace;

        shapeSpace.setShapes(parsePathData(config));

        shapeSpace.setFreedomLocation(true);/*强制自由位置*/
      } else if ("shape".equals(config.subtitle)) {
        //行内算法实现的异形形状
        ShapeSpace shapeSpace = new ShapeSpace();
        spaceStyle = shapeSpace;

        List<ShapePiece> shapePieces = parsePathData(config);
        shapeSpace.setShapes(shapePieces);

        //判断是否需要强制自由位置
        boolean rectFreedomLocation = true;
        // Free location stays on only when every piece has no gravity or center gravity; a single
        // edge-anchored piece turns it off, and an empty list leaves it on.
        for (ShapePiece shapePiece : shapePieces) {
          if (shapePiece.gravity != Gravity.NO_GRAVITY && shapePiece.gravity != Gravity.CENTER) {
            rectFreedomLocation = false;
            break;
          }
        }
        shapeSpace.setFreedomLocation(rectFreedomLocation);

      } else {
        //辅助线计算的异性图片
        PolygonSpace polygonSpace = new PolygonSpace();
        spaceStyle = polygonSpace;

        // Here config.imagePath holds comma-separated line names. Public lines are added as the
        // same objects, so their moves reach this space; private lines are cloned, so each polygon
        // has its own copy. Names found in neither list, or whose clone fails, are dropped.
        // buildPublicLine must run before this, and buildPrivateLine too whenever a name is not
        // public, since both lists are created lazily.
        String[] paddings = config.imagePath.split(",");
        List<LayoutLine> paddingLines = new ArrayList<>();

        for (String line : paddings) {
          LayoutLine line1 = new LayoutLine(line, 0, 0, 0, 0);
          int lineIndex = publicLines.indexOf(line1);
          if (lineIndex != -1) {
            paddingLines.add(publicLines.get(lineIndex));
          } else {
            lineIndex = privateLines.indexOf(line1);
            if (lineIndex != -1) {
              try {
                paddingLines.add(privateLines.get(lineIndex).clone());
              } catch (CloneNotSupportedException e) {
                e.printStackTrace();
              }
            }
          }
        }

        buildChangeLines(polygonSpace, config);

        polygonSpace.setLineList(paddingLines);
        Map<String, String> pdd = getPaddingOrientationMap(config);
        polygonSpace.setPaddingOrientation(pdd);/*自定义padding的走向*/
        if (config.mirrored) {
          polygonSpace.setRound(config.mode);/*四周留白模式*/
        }

      }
    } else {

      if (config.tiled) {
        ShapeSpace shapeSpace = new ShapeSpace();
        spaceStyle = shapeSpace;

        List<ShapePiece> pieces = loadMaskPath(config.title);
        shapeSpace.setShapes(pieces);
        shapeSpace.setFreedomLocation(true);/*强制自由位置*/
      } else {
        RectSpace rectSpace = new RectSpace();
        spaceStyle = rectSpace;

        if (config.flipped) {
          rectSpace.setCircular(true);/*圆形切割*/
        }
        if (config.mirrored) {
          rectSpace.setRound(config.mode);/*四周留白模式*/
        }

      }

    }

    // Path-shaped cells map through normShapeMatrix, which fits them into a centered square, while
    // rect and polygon cells use normMatrix, which follows the layout's aspect and padding.
    RectF spaceRectF = new RectF(locationRect);
    if (spaceStyle instanceof ShapeSpace) {
      normShapeMatrix.mapRect(spaceRectF);
    } else {
      normMatrix.mapRect(spaceRectF);
    }
    spaceMaterial.setSpaceStyle(spaceStyle);
    spaceMaterial.setName(uuid);
    spaceMaterial.setLocationRect(spaceRectF);
    spaceMaterial.setImageExtras(config);

    // Only spaces recorded in useSpace survive terminate.
    indexBuilderSpace++;
    useSpace.add(spaceMaterial);
  }

  /**
   * Each entry of config.points becomes one move-change line on the polygon: the public line it
   * watches, a threshold, the actions taken above and below that threshold, a padding mode and the
   * private lines to insert. A JSONException stops the loop and leaves the entries already
   * processed as they are.
   */
  private void buildChangeLines(PolygonSpace polygonSpace, LayoutConfig config) {
    JSONArray changeLines = config.points;

    try {
      for (int i = 0; i < changeLines.length(); i++) {
        PolygonSpace.MoveChangeLine line = polygonSpace.createChangeLine();
        JSONObject changeLine = changeLines.getJSONObject(i);

        //移动线line
        String moveLineName = changeLine.getString("name");
        // The watched line is the shared public object, not a copy, so its live position drives
        // the check; the name must exist among the public lines.
        line.setMoveLine(publicLines.get(publicLines.indexOf(new LayoutLine(moveLineName, 0, 0, 0, 0))));
        //判断阈值
        if (!changeLine.isNull("limit")) {
          // Thresholds are integer strings in template units, mapped as an x or a y coordinate;
          // with the plain ×2 matrix a limit of 300 becomes 600. When both keys are present,
          // limit_y wins because it is set last, and the Y flag is raised.
          float value = Integer.valueOf(changeLine.getString("limit"));
          float[] pts = new float[]{value, 0};
          normMatrix.mapPoints(pts);
          line.setThreshold(pts[0]);
        }
        if (!changeLine.isNull("limit_y")) {
          float value = Integer.valueOf(changeLine.getString("limit_y"));
          float[] pts = new float[]{0, value};
          normMatrix.mapPoints(pts);
          line.setThreshold(pts[1]);
          line.setThresholdFromY(true);
        }

        //大于阈值操作 line
        if (!changeLine.isNull("greater_than")) {
          String opration = changeLine.getString("greater_than");
          if ("add".equals(opration)) {
            line.setGreaterThan(LineAction.ADD);
          } else if ("del".equals(opration)) {
            line.setGreaterThan(LineAction.DEL);
          }
        }
        //小于阈值操作 line
        if (!changeLine.isNull("less_than")) {
          String opration = changeLine.getString("less_than");
          if ("add".equals(opration)) {
            line.setLessThan(LineAction.ADD);
          } else if ("del".equals(opration)) {
            line.setLessThan(LineAction.DEL);
          }
        }
        //padding 操作模式
        if (!changeLine.isNull("padding_change")) {
          String paddingChange = changeLine.getString("padding_change");
          if ("add".equals(paddingChange)) {
            line.setPaddingMode(LineAction.ADD);
          } else if ("del".equals(paddingChange)) {
            line.setPaddingMode(LineAction.DEL);
          }
        }

        //添加操作
        if (!changeLine.isNull("add_lines")) {
          JSONArray addlines = changeLine.getJSONArray("add_lines");
          List<LayoutLine> addChangeLineList = new ArrayList<>();
          for (int l = 0; l < addlines.length(); l++) {
            JSONObject jsonObject = addlines.getJSONObject(l);
            String addLineName = jsonObject.getString("name");

            // Each inserted line is a private clone, so repeated insertions do not share state.
            // Its previousLine is the shared public line of that name, otherwise a clone of the
            // private one, otherwise null.
            LayoutLine addLine = privateLines.get(privateLines.indexOf(new LayoutLine(addLineName, 0, 0, 0, 0)));
            try {
              addLine = addLine.clone();
            } catch (CloneNotSupportedException e) {
              e.printStackTrace();
            }

            String previousName = jsonObject.getString("previous");

            LayoutLine previousLine = null;
            LayoutLine layoutLine1 = new LayoutLine(previousName, 0, 0, 0, 0);
            int previousIndex = publicLines.indexOf(layoutLine1);
            if (previousIndex != -1) {
              previousLine = publicLines.get(previousIndex);
            } else {
              previousIndex = privateLines.indexOf(layoutLine1);
              if (previousIndex != -1) {
                try {
                  previousLine = privateLines.get(previousIndex).clone();
                } catch (CloneNotSupportedException e) {
                  e.printStackTrace();
                }
              }
            }
            addLine.previousLine = previousLine;
            addChangeLineList.add(addLine);
          }
          line.setChangeLine(addChangeLineList);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Each entry of config.colors is a dash-joined pair; for example, "left-top" maps left to top. A
   * later entry with the same key replaces the earlier one. A null array gives an empty map, and a
   * JSONException keeps the pairs read so far.
   */
  private Map<String, String> getPaddingOrientationMap(LayoutConfig config) {
    JSONArray colors = config.colors;
    Map<String, String> map = new HashMap<>();
    if (colors != null) {
      try {
        for (int i = 0; i < colors.length(); i++) {
          String orientation = colors.getString(i);
          String[] split = orientation.split("-");
          map.put(split[0], split[1]);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return map;
  }

  //创建空间素材
  public SpaceMaterial createSpaceMaterial() {
    return new SpaceMaterial();
  }

  @Override
  public void buildPrivateLine(String lineName, Rect line) {
    if (privateLines == null) {
      privateLines = new ArrayList<>();
    }
    float[] pts = new float[]{line.left, line.top, line.right, line.bottom};
    normMatrix.mapPoints(pts);
    LayoutLine layoutLine = new LayoutLine(lineName, pts[0], pts[1], pts[2], pts[3]);
    privateLines.add(layoutLine);
    layoutMaterial.addLayoutLine(layoutLine);
  }

  @Override
  public void buildPublicLine(String lineName, Rect line, boolean isHorizontal, float start, float end) {
    if (publicLines == null) {
      publicLines = new ArrayList<>();
    }
    float[] pts = new float[]{line.left, line.top, line.right, line.bottom};
    normMatrix.mapPoints(pts);
    LayoutLine layoutLine = new LayoutLine(lineName, pts[0], pts[1], pts[2], pts[3]);
    float[] startPts, endPts;
    if (isHorizontal) {
      startPts = new float[]{0, start + 0.0f};
      endPts = new float[]{0, end + 0.0f};
    } else {
      startPts = new float[]{start + 0.0f, 0};
      endPts = new float[]{end + 0.0f, 0};
    }
    normMatrix.mapPoints(startPts);
    normMatrix.mapPoints(endPts);

    layoutLine.isPublic = true;
    layoutLine.isHorizontal = isHorizontal;
    if (isHorizontal) {
      layoutLine.moveStart = startPts[1];
      layoutLine.moveEnd = endPts[1];
    } else {
      layoutLine.moveStart = startPts[0];
      layoutLine.moveEnd = endPts[0];
    }
    publicLines.add(layoutLine);
    layoutMaterial.addLayoutLine(layoutLine);
  }

  @Override
  public void buildTiltControl(String controlId, Rect location, String positionLine) {

    RectF drawRectF = new RectF(location);

    normMatrix.mapRect(drawRectF);

    TiltControl layoutControl = new TiltControl(context);

    layoutControl.setLocationRect(drawRectF);
    int lineIndex = publicLines.indexOf(new LayoutLine(positionLine, 0, 0, 0, 0));
    layoutControl.line = publicLines.get(lineIndex);
    layoutControl.applyLine();
    layoutMaterial.addTiltControlLayout(layoutControl);
  }

  @Override
  public void buildVerticalBinding(String controlName, List<String> leftLayouts, List<String> rightLayouts) {
    for (HintLayoutListener hintLayoutListener : layoutMaterial.getVerControls()) {
      if (hintLayoutListener.getName().equals(controlName)) {

        for (String left : leftLayouts) {
          loopLayoutChild(spaceMaterial -> attachLeftLayout(left, hintLayoutListener, spaceMaterial));
          for (HintLayoutListener target : layoutMaterial.getHorControls()) {
            if (target.getName().equals(left)) {
              hintLayoutListener.addLeftLayout(target);
            }
          }
          for (HintLayoutListener target : layoutMaterial.getVerControls()) {
            if (target.getName().equals(left)) {
              hintLayoutListener.addLeftLayout(target);
            }
          }
        }
        for (String right : rightLayouts) {
          loopLayoutChild(spaceMaterial -> attachRightLayout(right, hintLayoutListener, spaceMaterial));
          for (HintLayoutListener target : layoutMaterial.getHorControls()) {
            if (target.getName().equals(right)) {
              hintLayoutListener.addRightLayout(target);
            }
          }
          for (HintLayoutListener target : layoutMaterial.getVerControls()) {
            if (target.getName().equals(right)) {
              hintLayoutListener.addRightLayout(target);
            }
          }
        }
      }
    }
  }

  @Override
  public void buildVerticalControl(String controlId, Rect drawRect) {
    RectF drawRectf = new RectF(drawRect);
    drawRectf.left = drawRectf.left - 36;
    drawRectf.right = drawRectf.right + 36;

    normMatrix.mapRect(drawRectf);

    VerticalControl layoutControl = new VerticalControl();
    layoutControl.name = controlId;
    layoutControl.setLocationRect(drawRectf);
    layoutMaterial.addVerticalControlLayout(layoutControl);
  }

  /**
   * Read only by setPuzzleExtras, so it must be set before that call to choose between SD card and
   * assets for the overlay image.
   */
  public void setMaskFileFromSdCard(boolean maskFileFromSdCard) {
    this.maskFileFromSdCard = maskFileFromSdCard;
  }

  @Override
  public void buildStickerImageLayout(String uuid, Rect locationRect, String image) {
    if (image == null || !new File(image).exists())
      return;
    MediaPath mediaPath = new MediaPath(image, MediaPath.MediaType.IMAGE);
    mediaPath.setLocationType(MediaPath.LocationType.SDCARD);
    BaseCoverMaterial baseMaterial = MaterialFactory.createMaterial(mediaPath);
    RotateHolder stickerHolder = new RotateHolder(baseMaterial);
    stickerHolder.getTransform().setScale(1, -1);
    layoutMaterial.addMaterial(stickerHolder);

    //反向适配模板尺寸
    RectF adapterRect = new RectF(locationRect);
    rectSizeAdapterMatrix.mapRect(adapterRect);
    locationRect.set((int) adapterRect.left, (int) adapterRect.top,
        (int) adapterRect.right, (int) adapterRect.bottom);

    RectF materialRectF = new RectF(locationRect);
    normMatrix.mapRect(materialRectF);
    RectF shapeRectF = new RectF(materialRectF);
    Matrix changeMatrix = new Matrix();
    changeMatrix.postTranslate(-1000f, -1000f);
    changeMatrix.mapRect(shapeRectF);
    //根据父类的区域进行
    Material parentMaterial = stickerHolder.getParent();
    // If the holder has no parent after addMaterial, the sticker stays added with its default
    // shape.
    if (parentMaterial == null) {
      return;
    }
    float parentWidth = parentMaterial.getShapeWidth();
    float parentHeight = parentMaterial.getShapeHeight();

    //按父类尺寸居中平移
    Matrix changeMatrix1 = new Matrix();
    changeMatrix1.setTranslate((2000f - parentWidth) / 2f, (2000f - parentHeight) / 2f);
    changeMatrix1.mapRect(shapeRectF);

    VertexShape vertexShape = stickerHolder.getShape();
    if (vertexShape instanceof RectVertexShape) {
      RectVertexShape rectVertexShape = (RectVertexShape) vertexShape;
      rectVertexShape.sourceRect = shapeRectF;
      rectVertexShape.gravity = Gravity.NO_GRAVITY;
      rectVertexShape.update();
    }
  }

  /**
   * Visits only SpaceMaterial children, in child order, as they exist at the moment of the call.
   */
  private void loopLayoutChild(LoopLayoutChildListener listener) {
    for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
      Material material = layoutMaterial.getChild(i);
      if (material instanceof SpaceMaterial) {
        SpaceMaterial spaceMaterial = (SpaceMaterial) material;
        if (listener != null) {
          listener.onPart(spaceMaterial);
        }
      }
    }
  }

  private static void attachTopIfNamed(String controlName, HintLayoutListener hintLayoutListener, SpaceMaterial spaceMaterial) {
    if (spaceMaterial.getName().equals(controlName)) {
      hintLayoutListener.addTopLayout(spaceMaterial);
    }
  }

  private static void attachBottomIfNamed(String controlName, HintLayoutListener hintLayoutListener, SpaceMaterial spaceMaterial) {
    if (spaceMaterial.getName().equals(controlName)) {
      hintLayoutListener.addBottomLayout(spaceMaterial);
    }
  }

  private static void attachLeftIfNamed(String controlName, HintLayoutListener hintLayoutListener, SpaceMaterial spaceMaterial) {
    if (spaceMaterial.getName().equals(controlName)) {
      hintLayoutListener.addLeftLayout(spaceMaterial);
    }
  }


  private static void attachRightIfNamed(String controlName, HintLayoutListener hintLayoutListener, SpaceMaterial spaceMaterial) {
    if (spaceMaterial.getName().equals(controlName)) {
      hintLayoutListener.addRightLayout(spaceMaterial);
    }
  }

  /**
   * Reads an SVG mask and turns its path into one ShapePiece. The mask comes from the file system
   * when the path contains online_resource, and from assets otherwise. A null or empty path, or
   * any read or parse error, which is printed, yields an empty list.
   */
  private List<ShapePiece> loadMaskPath(String path) {
    List<ShapePiece> shapePieces = new ArrayList<>();
    if (path == null || path.equals("")) {
      return shapePieces;
    }
    Path shape = null;
    InputStream is = null;
    try {
      if (path.contains("online_resource")) {
        is = new FileInputStream(path);
      } else {
        is = context.getAssets().open(path);
      }

      SAXParserFactory factory = SAXParserFactory.newInstance();
      SAXParser parser = factory.newSAXParser();
      XMLReader reader = parser.getXMLReader();
      SvgParser svgParser = new SvgParser();
      reader.setContentHandler(svgParser);
      reader.parse(new InputSource(is));
      PathShape pathShape = svgParser.pathShape;
      if (pathShape != null) {
        shape = pathShape.path;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(is);
    }

    if (shape != null) {

      RectF pathRect = new RectF();
      shape.computeBounds(pathRect, false);

      clearMaskLayoutShapeTranslate(shape, pathRect);

      ShapePiece primaryShape = new ShapePiece();
      // Scales about the origin so the larger side of the bounds becomes 2000; bounds of 500×250
      // give a ratio of 4 and a 2000×1000 result. Any offset of the bounds is scaled along with
      // the path.
      float ratio = 2000f / Math.max(pathRect.width(), pathRect.height());
      Path father = new Path(shape);
      Matrix changeMatrix = new Matrix();
      changeMatrix.postScale(ratio, ratio);
      father.transform(changeMatrix);
      primaryShape.path = father;
      primaryShape.gravity = Gravity.NO_GRAVITY;

      shapePieces.add(primaryShape);
    }

    return shapePieces;
  }

  /**
   * Hook that loadMaskPath calls with the parsed path and its bounds before scaling. It does
   * nothing here, but a subclass can override it to alter the path in place.
   */
  public void clearMaskLayoutShapeTranslate(Path shape, RectF pathRect) {
  }

  /**
   * Closes a possibly null stream and prints a close failure instead of throwing, so it can run in
   * finally blocks.
   */
  private static void closeQuietly(InputStream stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * config.icon is a JSON array whose objects each name an asset SVG under PathMaskPath; the d
   * attribute of the SVG's first path element is parsed into a Path. Each path is scaled so its
   * larger side is 2000 and takes a gravity from PathMaskGravity. An object whose path data fails
   * to parse is skipped. A JSONException ends the loop and keeps the pieces gathered so far.
   */
  private List<ShapePiece> parsePathData(LayoutConfig imageAlgorithm) {
    List<ShapePiece> shapePieces = new ArrayList<>();
    try {
      //加载Path遮罩
      JSONArray jsonArray = new JSONArray(imageAlgorithm.icon);

      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        InputStream inputStream = null;
        String pathData = null;

        try {
          inputStream = context.getAssets().open(jsonObject.getString("PathMaskPath"));
          org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
          Element docEle = doc.getDocumentElement();

          pathData = docEle.getElementsByTagName("path").item(0).getAttributes().getNamedItem("d").getNodeValue();

        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          closeQuietly(inputStream);
        }

        PathDataParser pathParser = new PathDataParser();
        Path pathMask = null;
        try {
          pathMask = pathParser.parsePath(pathData);

        } catch (ParseException e) {
          e.printStackTrace();
        }

        if (pathMask != null) {

          RectF pathRect = new RectF();
          pathMask.computeBounds(pathRect, false);

          ShapePiece primaryShape = new ShapePiece();
          float ratio = 2000f / Math.max(pathRect.width(), pathRect.height());
          Path father = new Path(pathMask);
          Matrix changeMatrix = new Matrix();
          changeMatrix.postScale(ratio, ratio);
          father.transform(changeMatrix);
          primaryShape.path = father;

          // An unrecognized gravity word becomes NO_GRAVITY; when the key is absent, the piece
          // keeps its default gravity.
          if (!jsonObject.isNull("PathMaskGravity")) {
            int gravity = Gravity.NO_GRAVITY;
            String locationType = jsonObject.getString("PathMaskGravity");
            if ("bottom".equals(locationType)) {
              gravity = Gravity.BOTTOM;
            } else if ("top".equals(locationType)) {
              gravity = Gravity.TOP;
            } else if ("right".equals(locationType)) {
              gravity = Gravity.RIGHT;
            } else if ("left".equals(locationType)) {
              gravity = Gravity.LEFT;
            } else if ("center".equals(locationType)) {
              gravity = Gravity.CENTER;
            } else if ("no_gravity".equals(locationType)) {
              gravity = Gravity.NO_GRAVITY;
            }
            primaryShape.gravity = gravity;
          }

          shapePieces.add(primaryShape);
        }

      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return shapePieces;
  }

  /**
   * Callback for loopLayoutChild; each call receives one SpaceMaterial child.
   */
  public interface LoopLayoutChildListener {

    void onPart(SpaceMaterial spaceMaterial);
  }

  /**
   * True while the material has no puzzle extras stored, that is, before the first setPuzzleExtras
   * on it; setPuzzleExtras uses this to pick its reset branch.
   */
  public boolean isResetLayoutScale() {
    return layoutMaterial.getPuzzleExtras() == null;
  }

  /**
   * Sets all three matrices from the template style and then swaps the overlay image. An index
   * below 1000 enlarges template rects: index 500 gives minRelativelySize 500 and a ×2 adapter,
   * while index 0 or anything above 1000 gives ×1.
   */
  @Override
  public void setPuzzleExtras(LayoutStyle puzzleExtras) {
    //1000如果小，那就缩放
    if (puzzleExtras.index > 0) {
      minRelativelySize = Math.min(puzzleExtras.index, 1000);
    } else {
      minRelativelySize = 1000f;
    }
    //放大倍数
    float legacySortScale = 1000f / minRelativelySize;
    rectSizeAdapterMatrix.setScale(legacySortScale, legacySortScale);

    if (isResetLayoutScale()) {
      //重新适应蒙层尺寸问题
      float newWidth;
      float newHeight;
      // For a fresh material, its rect shape is resized so the longer side is 2000, with scale as
      // width over height: scale 1.5 gives 2000×1333.3, and 0.5 gives 1000×2000. The cast expects
      // the material's shape to be a RectVertexShape.
      if (puzzleExtras.scale > 1) {
        newWidth = 2000;
        newHeight = 2000 / puzzleExtras.scale;
      } else {
        newWidth = 2000 * puzzleExtras.scale;
        newHeight = 2000;
      }
      RectVertexShape shape = (RectVertexShape) layoutMaterial.getShape();
      shape.sourceRect = null;
      shape.gravity = Gravity.CENTER;
      shape.width = newWidth;
      shape.height = newHeight;
      shape.update();
      layoutMaterial.setShape(shape);
    }

    //标准化尺寸
    normMatrix.reset();
    normMatrix.postScale(2, 2);

    normShapeMatrix.reset();
    normShapeMatrix.postScale(2, 2);

    if (!isResetLayoutScale()) {

      // When the material already had extras, normMatrix follows its aspect ratio and then shrinks
      // by the padding on both sides. For example, aspectRatio 2 halves y, and an interior of
      // 1000×800 with padding 50 adds scales of 0.9 and 0.875.
      float originW = layoutMaterial.getShape().aspectRatio;
      if (originW > 1) {
        normMatrix.postScale(1, 1 / originW);
      } else {
        normMatrix.postScale(originW, 1);
      }

      originW = layoutMaterial.getInteriorWidth();
      float originH = layoutMaterial.getInteriorHeight();
      float targetW = originW - layoutMaterial.getLayoutPadding() * 2;
      float targetH = originH - layoutMaterial.getLayoutPadding() * 2;
      normMatrix.postScale(targetW / originW, targetH / originH);

      //拟合到正方形一边上
      originW = layoutMaterial.getInteriorWidth();
      originH = layoutMaterial.getInteriorHeight();
      float fitMinSize = Math.min(originW, originH);
      fitMinSize -= layoutMaterial.getLayoutPadding() * 2;

      //拟合正方形左边距
      float ltSquareLeftPadding = originW;
      ltSquareLeftPadding -= layoutMaterial.getLayoutPadding() * 2;
      ltSquareLeftPadding -= fitMinSize;
      //拟合正方形顶边距
      float ltSquareTopPadding = originH;
      ltSquareTopPadding -= layoutMaterial.getLayoutPadding() * 2;
      ltSquareTopPadding -= fitMinSize;

      normShapeMatrix.postScale(fitMinSize / 2000f, fitMinSize / 2000f);
      normShapeMatrix.postTranslate(ltSquareLeftPadding / 2, ltSquareTopPadding / 2);
    }
    // Stored only now, since isResetLayoutScale above asks whether the material had extras before
    // this call.
    layoutMaterial.setPuzzleExtras(puzzleExtras);

    //蒙层初始化和添加
    List<RotateHolder> holders = new ArrayList<>();
    for (int i = 0; i < layoutMaterial.getMaterialSize(); i++) {
      Material holder = layoutMaterial.getMaterial(i);
      if (holder instanceof RotateHolder) {
        holders.add((RotateHolder) holder);
      }
    }
    for (RotateHolder holder : holders) {
      layoutMaterial.delMaterial(holder);
    }
    //添加蒙层注意尺寸问题
    String blendMode = puzzleExtras.enabled ? puzzleExtras.label : null;
    // An overlay is added only when the style is enabled and its label is non-null; the overlay's
    // holder copies the cover material's rotation.
    if (blendMode != null) {
      MediaPath mediaPath = new MediaPath(blendMode, MediaPath.MediaType.IMAGE);
      if (maskFileFromSdCard) {
        mediaPath.setLocationType(MediaPath.LocationType.SDCARD);
      } else {
        mediaPath.setLocationType(MediaPath.LocationType.ASSERT);
      }
      BaseCoverMaterial baseMaterial = MaterialFactory.createMaterial(mediaPath);
      RotateHolder stickerHolder = new RotateHolder(baseMaterial);
      stickerHolder.getTransform().setRotate(baseMaterial.getTransform().getRotate());
      layoutMaterial.addMaterial(stickerHolder);

    }

  }

  /**
   * Call this after parsing finishes. SpaceMaterial children that this pass did not reuse are
   * found by comparing against useSpace and then deleted; they are collected first so deletion
   * does not shift the index loop. The material then lays out its lines again.
   */
  public void terminate() {
    List<SpaceMaterial> spaceMaterialList = new ArrayList<>();
    //删除无用的spaceMaterial
    for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
      Material material = layoutMaterial.getChild(i);
      if (material instanceof SpaceMaterial) {
        spaceMaterialList.add((SpaceMaterial) material);
      }
    }
    spaceMaterialList.removeAll(useSpace);
    for (SpaceMaterial spaceMaterial : spaceMaterialList) {
      layoutMaterial.delChild(spaceMaterial);
    }

    layoutMaterial.updateLineLayout();
  }
}
