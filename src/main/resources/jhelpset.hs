<?xml version='1.0' encoding='ISO-8859-1' ?>
<!DOCTYPE helpset
  PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN"
         "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<!-- GalraRo help set, found by GalraRoFrame.initHelp (base name "jhelpset"). -->
<helpset version="2.0">
  <title>GalraRo Help</title>
  <maps>
    <homeID>overview</homeID>
    <mapref location="jhelp/map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>jhelp/toc.xml</data>
  </view>
</helpset>
