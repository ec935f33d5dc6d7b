package com.prilalio.posonline.baidu.util;

/**
 * 车辆标注的点击处理
 */
public class CarTapHandler {
}
