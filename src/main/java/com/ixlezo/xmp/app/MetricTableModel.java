package com.ixlezo.xmp.app;

import com.ixlezo.xmp.core.MetricDefinitions;
import com.ixlezo.xmp.core.ModelDefinitionHandler;
import com.ixlezo.xmp.core.ModelEvaluator;
import com.ixlezo.xmp.core.ModelNode;
import com.ixlezo.xmp.core.ModelSource;
import com.ixlezo.xmp.core.PropertyDef;
import com.ixlezo.xmp.core.XmiModel;
import com.ixlezo.xmp.core.XmpException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * builds one metric table per metamodel type that has elements and non-required definitions
 */
public class MetricTableModel implements ModelSource {
   private ArrayList tables = new ArrayList();
   private String[] tableNames;
   private ModelEvaluator evaluator;
   private MetricDefinitions metrics;
   private ModelDefinitionHandler metamodel;
   private XmiModel model;

   /**
    * One table is built for each metamodel type that has at least one element and at least one
    * non-required definition. Types failing either test are skipped, so table positions need not
    * equal type indices.
    */
   public MetricTableModel(ModelEvaluator evaluator) {
      this.evaluator = evaluator;
      metrics = evaluator.getStore();
      metamodel = evaluator.getSchema();
      model = evaluator.getIndex();
      // Orders definitions by ascending level. Equal levels compare as 0, and Arrays.sort on
      // objects is stable, so ties keep their map iteration order.
      Comparator byLevel = new Comparator() {
         public int compare(Object o1, Object o2) {
            int level1 = ((PropertyDef) o1).getLevel();
            int level2 = ((PropertyDef) o2).getLevel();
            if (level1 < level2) {
               return -1;
            } else if (level1 == level2) {
               return 0;
            } else {
               return 1;
            }
         }

      };

      // table creation loop
      for (int i = 0; i < metamodel.size(); i++) {
         ArrayList elements = model.elementsAt(i);
         if (elements.size() > 0) {
            HashMap defs = metrics.definitionsAt(i);
            // count non-requireds
            int count = 0;
            Iterator iter = defs.values().iterator();
            while (iter.hasNext()) {
               PropertyDef def = (PropertyDef) iter.next();
               if (!def.isRequired()) {
                  count += 1;
               }
            }
            if (count > 0) {
               PropertyDef[] definitions = new PropertyDef[count];
               int j = 0;
               iter = defs.values().iterator();
               while (iter.hasNext()) {
                  PropertyDef def = (PropertyDef) iter.next();
                  if (!def.isRequired()) {
                     definitions[j++] = def;
                  }
               }
               Arrays.sort(definitions, byLevel);
               tables.add(new TableGroup(i, elements, definitions));
            }
         }
      }

      tableNames = new String[tables.size()];
      for (int i = 0; i < tables.size(); i++) {
         // Looks up the name through the stored type index, because skipped types mean table i
         // is not type i.
         String name = metamodel.nameAt(((TableGroup) tables.get(i)).index());
         // Capitalizes only the first letter, so "CLASS" becomes "Class".
         tableNames[i] = name.toUpperCase().substring(0, 1)
           + name.toLowerCase().substring(1);
      }
   }

   public String[] getNames() {
      return tableNames;
   }

   /**
    * Return the analysed model, with every node, filtered or not.
    */
   public XmiModel getIndex() {
      return model;
   }

   public int getTableCount() {
      return tableNames.length;
   }

   /**
    * Row count of the table, which is the number of elements in its group.
    */
   public int getRowCount(int table) {
      return ((TableGroup) tables.get(table)).elementCount();
   }

   /**
    * Column count of the table, which is its number of non-required definitions.
    */
   public int getColumnCount(int table) {
      return ((TableGroup) tables.get(table)).definitionCount();
   }

   /**
    * Rows index elements and columns index the level-sorted definitions. An out-of-range row or
    * column throws from the list or array.
    */
   public String getValue(int table, int row, int col)
     throws XmpException {
      final TableGroup tg = (TableGroup) tables.get(table);
      return evaluator.evaluateValue(tg.element(row), tg.definition(col));
   }

   public String getRowName(int table, int row) {
      return ((TableGroup) tables.get(table)).element(row).getLabel();
   }

   public String getColumnName(int table, int col) {
      return ((TableGroup) tables.get(table)).definition(col).getName();
   }

   public String getDescription(int table, int col) {
      return ((TableGroup) tables.get(table)).definition(col).getText();
   }

   /**
    * Pairs a metamodel type with its elements and level-sorted definitions. The element list is kept
    * as it was passed in.
    */
   private class TableGroup {
      private final int index;
      private final ArrayList elements;
      private final PropertyDef[] definitions;

      TableGroup(int index, ArrayList elements, PropertyDef[] definitions) {
         this.index = index;
         this.elements = elements;
         this.definitions = definitions;
      }

      public int index() {
         return index;
      }

      public int elementCount() {
         return elements.size();
      }

      public int definitionCount() {
         return definitions.length;
      }

      public ModelNode element(int i) {
         return ((ModelNode) elements.get(i));
      }

      public PropertyDef definition(int i) {
         return definitions[i];
      }
   }
}
