/*
 * Immutable pair of screen fractions that BaseDialogFragment2 multiplies by the short and long
 * screen edges.
 */
package app.permission.ui;

/**
 * 弹框宽高占屏幕的比例
 */
public class DialogSize {
    /** 宽的百分比 */
    public final float widthPercent;
    /** 高的百分比 */
    public final float heightPercent;

    public DialogSize(float widthPercent, float heightPercent) {
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
    }
}
