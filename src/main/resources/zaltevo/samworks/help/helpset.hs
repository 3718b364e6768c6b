<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Storage Manager Help</title>
  <maps>
    <homeID>use_help_DMV</homeID>
    <mapref location="map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>toc.xml</data>
  </view>
  <presentation default="true">
    <name>main window</name>
    <size width="700" height="500"/>
    <title>Storage Manager Help</title>
  </presentation>
</helpset>
