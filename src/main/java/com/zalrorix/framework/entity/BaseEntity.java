package com.zalrorix.framework.entity;

/**
 * 解析结果实体的基类
 */
public class BaseEntity {
}
