package com.galraro.app;

import com.ixlezo.xmp.core.XmiModel;

import org.apache.log4j.Logger;

/**
 * <br>Projet : GalraRo
 * <p>Composant : Validateur d'ProjectData</p>
 * 
 */
public class ProjectValidator
{
  /** Utility log4j logger */
  protected static Logger    log  = Logger.getLogger(ProjectValidator.class);

  /**
   * Starter edition cap on classes plus interfaces. A model at or above this count is rejected.
   */
  protected static int validationLimit = 100;
  
  // singleton
  
  /** pas d'acces vers l'exterieur */
  protected ProjectValidator()
  {
    
  }
  
  protected static ProjectValidator instance = null;
  public static ProjectValidator getInstance()
  {
    if(instance==null)
    {
      instance = new ProjectValidator();
    }
    return instance;
  }

  /**
   * Validation XMI
   * 
   *
   */
  public void checkData(ProjectData source) throws Exception
  {
    // check model
    if(source == null)
    {
      // Only a null model is rejected; an empty one passes.
      log.error(UQResources.getInstance().getString("errormsg.nodata.label"));
      throw new Exception(UQResources.getInstance().getString("errormsg.nodata.label"));
        
    }
  } 

  /**
   * Validation XMI (UML Starte edition)
   * 
   *
   */
  public void checkClassLimit(ProjectData source) throws Exception
  {
    // check model: every class and interface counts, whatever the filters leave in the tables
    double totalClass = countNodes(source, "class");
    double totalInterface = countNodes(source, "interface");

    totalClass = totalClass + totalInterface;
    
    log.info("Total Number of classes : "+totalClass);
    // The limit is inclusive. For example, 60 classes plus 40 interfaces gives 100, which throws,
    // while 99 passes.
    if(totalClass >= validationLimit) 
    
    {
      log.error(UQResources.getInstance().getString("errormsg.starter.overmaxclasses.label")+ validationLimit +" classes");
      throw new Exception(UQResources.getInstance().getString("errormsg.starter.overmaxclasses.label")+ validationLimit +" classes");
    }
  } 

  /**
   * Number of nodes of a metamodel type in the analysed model, filtered or not. A project
   * without results, or a metamodel without the type, counts as zero.
   */
  protected int countNodes(ProjectData source, String type)
  {
    if(source.data() == null)
    {
      return 0;
    }
    XmiModel model = source.data().getIndex();
    int index = model.getSchema().indexOf(type);
    return (index < 0) ? 0 : model.getNodes(index).size();
  }

}
