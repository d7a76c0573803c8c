package com.galraro.plugin;

import java.util.List;

/**
 * Permet à des plugins d'avoir des items dans le menu popup de l'arbre.
 * L'application appele la méthode pour chaque plugins qui l'implémente.
 * 
 * @see Plugin
 * 
 */
public interface TreePlugin
{

	/**
	 * Crée items du menu popup de l'arbre.
	 * 
	 * @param vecteur
	 *            la liste à laquelle ajouter les items
	 */
	public void createTreeItems(List vecteur);

}
