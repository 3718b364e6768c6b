<?xml version="1.0" encoding="UTF-8"?>
<!-- The help of the Simplicity window of one storage array: the pages of the standalone help. -->
<helpset version="2.0">
  <title>Storage Array Help</title>
  <maps>
    <homeID>simplicity_using</homeID>
    <mapref location="../../../../samworks/help/map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>../../../../samworks/help/toc.xml</data>
  </view>
  <presentation default="true">
    <name>main window</name>
    <size width="700" height="500"/>
    <title>Storage Array Help</title>
  </presentation>
</helpset>
