<?xml version="1.0" encoding="UTF-8"?>
<tileset name="tiles" tilewidth="32" tileheight="32">
 <image source="tiles.png" width="256" height="32"/>
 <tile id="1"><properties><property name="solid" value="1"/></properties></tile>
 <tile id="2"><properties><property name="crystal" value="1"/><property name="value" value="10"/></properties></tile>
 <tile id="3"><properties><property name="crystal" value="1"/><property name="value" value="20"/></properties></tile>
 <tile id="4"><properties><property name="bomb" value="1"/></properties></tile>
 <tile id="5"><properties><property name="lead" value="1"/><property name="targetX" value="-1"/><property name="targetY" value="0"/></properties></tile>
 <tile id="6"><properties><property name="lead" value="1"/><property name="targetX" value="0"/><property name="targetY" value="-1"/></properties></tile>
 <tile id="7"><properties><property name="lead" value="1"/><property name="targetX" value="-1"/><property name="targetY" value="-1"/></properties></tile>
</tileset>
