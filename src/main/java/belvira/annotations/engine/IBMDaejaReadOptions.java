package belvira.annotations.engine;

import belvira.LeadSizeD;

/**
 * Holds the mapper, page size and page number used by a read. The page number starts at 1 and the
 * page size starts empty.
 */
public class IBMDaejaReadOptions {

    private AnnContainerMapper mapper = null;
    private LeadSizeD pageSize = LeadSizeD.getEmpty();
    private int pageNumber = 1;

    /**

     Gets the size of a page in the Document.

     @return      The size as LeadSizeD struct.
     */
    public LeadSizeD getPageSize() {
        // Returns a copy, so changing it doesn't alter these options.
        return pageSize.clone();
    }

    /**

     Sets the size of a page in the Document.

     @param pageSize   The size as LeadSizeD struct.
     */
    public void setPageSize(LeadSizeD pageSize) {
        // Stores a copy. A null argument throws NullPointerException.
        this.pageSize = pageSize.clone();
    }

    /**

     Gets the Annotation Container Mapper.

     @return      An object of type AnnContainerMapper.
     */
    public AnnContainerMapper getMapper() {
        return mapper;
    }

    /**
     * The mapper is kept by reference, unlike the page size.
     */
    public void setMapper(AnnContainerMapper mapper) {
        this.mapper = mapper;
    }

    /**

     Selects the page to read the annotations from.

     @return      The page number.
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /**

     Selects the page to read the annotations from.

     @param pageNumber      The page number.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

}
