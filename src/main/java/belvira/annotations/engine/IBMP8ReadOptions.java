package belvira.annotations.engine;

/**
 * Both settings default to null, and the setters accept null without checks.
 */
public class IBMP8ReadOptions {
  private AnnContainerMapper mapper = null;
  /**
   *Gets the mapper to be applied on the
   *container.
   */
  public AnnContainerMapper getMapper(){return mapper;}
  private AnnRenderingEngine renderingEngine = null;
  /**
   *Gets the rendering engine appilied to annotation
   *objects.
   */
  public AnnRenderingEngine getRenderingEngine(){return renderingEngine;}
  /**
   *Sets the mapper to be applied on the
   *container.
   */
  public void setMapper(AnnContainerMapper value){mapper = value;}
  /**
   *Sets the rendering engine appilied to annotation
   *objects.
   */
  public void setRenderingEngine(AnnRenderingEngine value){renderingEngine = value;}

}
