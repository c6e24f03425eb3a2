package com.sensetime.ssidmobile.sdk.model;

/**
 * 图像方向
 *
 * @see STImage
 */
public @interface STImageOrientation {
    /**
     * 图像向上
     */
    int UP = 0;
    /**
     * 图像向左
     */
    int LEFT = 1;
    /**
     * 图像向下
     */
    int DOWN = 2;
    /**
     * 图像向右
     */
    int RIGHT = 3;
}
