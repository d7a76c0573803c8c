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
 * builds one metric table per label that has elements and non-required definitions
 */
public class MetricTableModel implements ModelSource {
   private ArrayList tables = new ArrayList();
   private String[] tableNames;
   private ModelEvaluator source;
   private MetricDefinitions metrics;
   private ModelDefinitionHandler labels;
   private XmiModel tableGroups;

   /**
    * One table is built for each label index that has at least one element and at least one
    * non-required definition. Labels failing either test are skipped, so table positions need not
    * equal label indices.
    */
   public MetricTableModel(ModelEvaluator source) {
      this.source = source;
      metrics = source.getStore();
      labels = source.getSchema();
      tableGroups = source.getIndex();
      // Orders definitions by ascending level. Equal levels compare as 0, and Arrays.sort on
      // objects is stable, so ties keep their map iteration order.
      Comparator compare = new Comparator() {
         public int compare(Object o1, Object o2) {
            int s1 = ((PropertyDef) o1).getLevel();
            int s2 = ((PropertyDef) o2).getLevel();
            if (s1 < s2) {
               return -1;
            } else if (s1 == s2) {
               return 0;
            } else {
               return 1;
            }
         }

      };

      // table creation loop
      for (int i = 0; i < labels.size(); i++) {
         ArrayList groups = tableGroups.elementsAt(i);
         if (groups.size() > 0) {
            HashMap defs = metrics.definitionsAt(i);
            // count non-requireds
            int count = 0;
            Iterator iter = defs.values().iterator();
            while (iter.hasNext()) {
               PropertyDef s = (PropertyDef) iter.next();
               if (!s.isRequired()) {
                  count += 1;
               }
            }
            if (count > 0) {
               PropertyDef[] metr = new PropertyDef[count];
               int j = 0;
               iter = defs.values().iterator();
               while (iter.hasNext()) {
                  PropertyDef s1 = (PropertyDef) iter.next();
                  if (!s1.isRequired()) {
                     metr[j++] = s1;
                  }
               }
               Arrays.sort(metr, compare);
               tables.add(new TableGroup(i, groups, metr));
            }
         }
      }

      tableNames = new String[tables.size()];
      for (int i = 0; i < tables.size(); i++) {
         // Looks up the name through the stored label index, because skipped labels mean table i
         // is not label i.
         String name = labels.nameAt(((TableGroup) tables.get(i)).index());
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
      return tableGroups;
   }

   public int getTableCount() {
      return tableNames.length;
   }

   /**
    * Row count of table titleNum, which is the number of elements in its group.
    */
   public int getParent(int titleNum) {
      return ((TableGroup) tables.get(titleNum)).elementCount();
   }

   /**
    * Column count of table titleNum, which is its number of non-required definitions.
    */
   public int getCount(int titleNum) {
      return ((TableGroup) tables.get(titleNum)).definitionCount();
   }

   /**
    * Rows index elements and columns index the level-sorted definitions. An out-of-range row or
    * column throws from the list or array.
    */
   public String getValue(int titleNum, int row, int col)
     throws XmpException {
      final TableGroup tg = (TableGroup) tables.get(titleNum);
      return source.evaluateValue(tg.element(row), tg.definition(col));
   }

   public String getAttribute(int titleNum, int row) {
      return ((TableGroup) tables.get(titleNum)).element(row).getLabel();
   }

   public String getKey(int titleNum, int col) {
      return ((TableGroup) tables.get(titleNum)).definition(col).getName();
   }

   public String getDescription(int titleNum, int col) {
      return ((TableGroup) tables.get(titleNum)).definition(col).getText();
   }

   /**
    * Pairs a label index with its elements and level-sorted definitions. The element list is kept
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
