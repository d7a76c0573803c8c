package com.galraro.app;

/**
 * <br>Projet : GalraRo
 * <p>Composant : Controleur d'XMP</p>
 * <p>Description : Couche d'abstraction du calculateur de metrique
 * </p>
 * 
 */
public interface ProjectLoader
{
  /**
   * Exporte les mesures dans un fichier.
   * 
   * @param destination
   *          Conteneur des mesures.
   * @param fileName
   *          Le nom du fichier
   * @param xsdValidation
   *          Activation de la validation XSD
   * @param memoryCaching
   *          Activation de la mise en cache mémoire
   */
  void loadFile(ProjectData destination, String fileName, boolean xsdValidation, boolean memoryCaching);

  /**
   * Calcule les mesures.
   * 
   * @param source
   *          Conteneur du modèle UML.
   */
  void startProcessing(ProjectData source);
}
