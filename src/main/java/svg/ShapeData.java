package svg;

/**
 * 从 SVG 中读出的形状（路径或矩形）
 */
public interface ShapeData {
}
