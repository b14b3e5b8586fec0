/*
 * Mutable holder for one adjustable filter parameter. A new instance has a null name and all three
 * numbers at 0 until they are set. Nothing here keeps value between minValue and maxValue, so
 * callers must keep it in range.
 */
package mobi.alriro.lib.filter.gpu;

/**
 * 滤镜的一个可调参数：名称、当前值与取值范围
 */
public class FilterConfig {
    private String name;
    private float value;
    private float minValue;
    private float maxValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }
}
