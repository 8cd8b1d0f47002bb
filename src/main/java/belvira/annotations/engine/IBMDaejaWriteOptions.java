/*
 * Holds the settings for writing annotations: a page size, a page number that starts at 1, and a
 * container mapper that stays null until it is set.
 */
package belvira.annotations.engine;

import belvira.LeadSizeD;

public class IBMDaejaWriteOptions {
    public LeadSizeD getPageSize() {
        return pageSize.clone();
    }

    /**
     * A null value throws NullPointerException here, because clone() is called on it before it is
     * stored.
     */
    public void setPageSize(LeadSizeD value) {
        pageSize = value.clone();
    }

    private LeadSizeD pageSize = LeadSizeD.getEmpty();

    private int pageNumber = 1;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int value) {
        pageNumber = value;
    }

    private AnnContainerMapper mapper = null;

    public AnnContainerMapper getMapper() {
        return mapper;
    }

    public void setMapper(AnnContainerMapper value) {
        mapper = value;
    }

}
