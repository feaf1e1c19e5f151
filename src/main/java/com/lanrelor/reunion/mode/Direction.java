/*
 * Three-valued enum for the channel type: none, one-way or two-way.
 */
package com.lanrelor.reunion.mode;

/**
 * <p>描述：单通，双通道类型</p>
 */
public enum Direction {
    NONE,  // 无通道
    ONEWAY,  // 单通道
    TWOWAY; // 双通道
}
