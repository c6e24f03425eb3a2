package com.sensetime.ssidmobile.sdk.model;

/**
 * 图像像素格式
 *
 * @see STImage
 */
public @interface STPixelFormat {
    /**
     * 灰度图, 单通道, 单字节
     */
    int GRAY8 = 0;
    /**
     * YUV图, 典型特点: 三平面存储Y, U, V, 水平和垂直方向均有50%的采样
     */
    int YUV420P = 1;
    /**
     * YUV图, 典型特点: 两平面存放Y和UV, 水平和垂直方向均有50%的采样
     */
    int NV12 = 2;
    /**
     * YUV图, 典型特点: 两平面存放Y和VU, 水平和垂直方向均有50%的采样
     */
    int NV21 = 3;

    /**
     * 彩色加透明通道图, 单平面, 四通道, 点分布顺序为蓝-绿-红-透明
     */
    int BGRA8888 = 4;
    /**
     * 彩色图, 单平面, 三通道, 点分布顺序为蓝-绿-红
     */
    int BGR888 = 5;
}
