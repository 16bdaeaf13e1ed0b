package com.belvotia.util;

/** 游戏交给平台的对象 */
public interface OperateGame {
}
