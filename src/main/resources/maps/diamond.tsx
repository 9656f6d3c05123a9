<?xml version="1.0" encoding="UTF-8"?>
<tileset name="diamond" tilewidth="64" tileheight="64">
 <image source="diamond.png" width="64" height="64"/>
 <tile id="0"><properties><property name="crystal" value="1"/><property name="value" value="100"/></properties></tile>
</tileset>
