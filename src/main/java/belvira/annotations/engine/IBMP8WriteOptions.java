package belvira.annotations.engine;

public class IBMP8WriteOptions {

  /**
   * Formatting is on by default. Turning it off drops the internal white space from the saved xml.
   */
  private boolean formatted = true;

  /**
   * Determines if the content of the saved xml should
   * have a special formatting. If set to false, the
   * internal white spaces will not be used.
   *
   */
  public void setFormatted(boolean value){
    formatted = value;
  }

  public boolean getFormatted() {
    return formatted;
  }

  /**
   * These flags are public fields as well as properties, so code can change them without going
   * through the setters.
   */
  public boolean _inferPageNumberFromMetadata = true;

  /**
   * Infers the page number using the metadata of the IBMBinary object.
   */
  public boolean getInferPageNumberFromMetadata() {
    return _inferPageNumberFromMetadata;
  }

  public boolean _inferForMultiPageTiffFromMetadata = true;

  /**
   * Determines if the IBMBinary object is a multipage tiff based on
   * the value infered from the metadata.
   */
  public boolean getInferForMultiPageTiffFromMetadata() {
    return _inferForMultiPageTiffFromMetadata;
  }

  /**
   * Determines if the IBMBinary object is a multipage tiff based on
   * the value infered from the metadata.
   */
  public void setInferForMultiPageTiffFromMetadata(boolean value) {
    _inferForMultiPageTiffFromMetadata = value;
  }

  /**
   * This defaults to false, while both inference flags above default to true.
   */
  public boolean _forMultiPageTiff = false;

  /**
   * Determines if the IBMBinary object is a multipage tiff
   */
  public void setForMultiPageTiff(boolean value) {
    _forMultiPageTiff = value;
  }

  /**
   * Infers the page number using the metadata of the IBMBinary object.
   * If set to false, the IBMWriteOptions::PageNumber property will be
   * use.
   */
  public void setInferPageNumberFromMetadata(boolean value) {
    _inferPageNumberFromMetadata = value;
  }

  /**
   * This defaults to 1 and is stored unchecked, so zero or negative values are kept as given.
   */
  private int pageNumber = 1;

  /**
   * The page number used to retrieve the
   * multipage Group4 TIFF. It is used iff
   * IBMWriteOptions::InferPageNumberFromMetadata is set to false.
   */
  public void setPageNumber(int value) {
    pageNumber = value;
  }

  /**
   * The page number used to retrieve the
   * multipage Group4 TIFF. It is used iff
   * IBMWriteOptions::InferPageNumberFromMetadata is set to false.
   */
  public int getPageNumber() {
    return pageNumber;
  }

  /**
   * Determines if the IBMBinary object is a multipage tiff
   */
  public boolean getForMultiPageTiff() {
    return _forMultiPageTiff;
  }

  /**
   * The default indent is three spaces. Zero or negative values are stored unchecked.
   */
  private int indentAmount = 3;
  /**
   * The number of spaces to use for an indentation.
   *
   */
  public int getIndentAmount(){ return indentAmount;}

  private AnnContainerMapper mapper = null;

  public AnnContainerMapper getMapper() {
    return mapper;
  }

  public void setIndentAmount(int value) {
    indentAmount = value;
  }

  public void setMapper(AnnContainerMapper value) {
    mapper = value;
  }

  public boolean _enableExtended = true;
  /**
   * Enables the use of belvira extensions when writing annotations.
   * By default, the saved document will benefit from belvira information.
   *
   */
  public boolean getEnableExtended(){
    return _enableExtended;
  }
  public void setEnableExtended(boolean value){
    _enableExtended = value;
  }

}
