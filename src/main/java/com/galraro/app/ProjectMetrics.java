package com.galraro.app;

import java.util.ArrayList;

/**
 * <br>Projet : GalraRo
 * 
 */
public interface ProjectMetrics
{
  /**
   * Renvoie le nom de la métrique
   * 
   * @return : nom de la métrique
   * 
   */
  public String getName();

  /**
   * Renvoie le nombre d'applications de la métrique
   * 
   * @return : nombre d'applications
   * 
   */
  public int getCount();

  /**
   * Renvoie la moyenne des applications de la métrique
   * 
   * @return : moyenne des applications
   * 
   */
  public double getAverage();

  /**
   * Renvoie le total des applications de la métrique
   * 
   * @return : total des applications
   * 
   */
  public double getTotal();
  
  /**
   * Renvoie un tableau de la métrique
   * 
   * @return : tableau des applications
   * 
   */
  public ArrayList getEntries();
}
