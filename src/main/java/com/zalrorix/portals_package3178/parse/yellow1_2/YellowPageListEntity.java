/*
 * Wraps the ordered list of enterprises as a BaseEntity, so callers of a parser cast the result to
 * reach the list.
 */
package com.zalrorix.portals_package3178.parse.yellow1_2;

import com.zalrorix.framework.entity.BaseEntity;

import java.util.List;

/**
 * 企业列表实体
 */
public class YellowPageListEntity extends BaseEntity {

    private List<Enterprise> enterpriseList;// 企业列表

    public List<Enterprise> getEnterpriseList() {
        return enterpriseList;
    }

    public void setEnterpriseList(List<Enterprise> enterpriseList) {
        this.enterpriseList = enterpriseList;
    }
}
