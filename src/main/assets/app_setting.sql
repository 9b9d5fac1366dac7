-- Preset app settings of the ViHome app (factoryId ViHome, verCode 0: every version), run by
-- VicenterDatabaseHelper after it creates its tables. The helper splits this file on the
-- semicolon, so each statement ends with one and no value holds one. The app-info server
-- (AppInfoLoader) replaces these rows when it answers.
INSERT INTO appNaviTab (naviTabId, factoryId, verCode, viewId, sequence, delFlag) VALUES ('home', 'ViHome', 0, 'id|home_default', 1, 0);
INSERT INTO appNaviTab (naviTabId, factoryId, verCode, viewId, sequence, delFlag) VALUES ('scene', 'ViHome', 0, 'id|scene_default', 2, 0);
INSERT INTO appNaviTab (naviTabId, factoryId, verCode, viewId, sequence, delFlag) VALUES ('voice', 'ViHome', 0, 'id|voice_default', 3, 0);
INSERT INTO appNaviTab (naviTabId, factoryId, verCode, viewId, sequence, delFlag) VALUES ('security', 'ViHome', 0, 'id|secure_default', 4, 0);
INSERT INTO appNaviTab (naviTabId, factoryId, verCode, viewId, sequence, delFlag) VALUES ('my', 'ViHome', 0, 'id|my_default', 5, 0);

INSERT INTO appMyCenter (myCenterId, factoryId, verCode, viewId, groupIndex, sequence, delFlag) VALUES ('family_manage', 'ViHome', 0, 'id|family_manage', 1, 1, 0);
INSERT INTO appMyCenter (myCenterId, factoryId, verCode, viewId, groupIndex, sequence, delFlag) VALUES ('my_host', 'ViHome', 0, 'id|my_host', 1, 2, 0);
INSERT INTO appMyCenter (myCenterId, factoryId, verCode, viewId, groupIndex, sequence, delFlag) VALUES ('device_linkage', 'ViHome', 0, 'id|device_linkage', 2, 1, 0);
INSERT INTO appMyCenter (myCenterId, factoryId, verCode, viewId, groupIndex, sequence, delFlag) VALUES ('message_setting', 'ViHome', 0, 'id|message_setting', 2, 2, 0);
INSERT INTO appMyCenter (myCenterId, factoryId, verCode, viewId, groupIndex, sequence, delFlag) VALUES ('service', 'ViHome', 0, 'id|service', 3, 1, 0);
INSERT INTO appMyCenter (myCenterId, factoryId, verCode, viewId, groupIndex, sequence, delFlag) VALUES ('about', 'ViHome', 0, 'id|about', 3, 2, 0);
INSERT INTO appMyCenterLanguage (id, myCenterId, language, name, delFlag) VALUES ('family_manage_en', 'family_manage', 'en', 'Family management', 0);
INSERT INTO appMyCenterLanguage (id, myCenterId, language, name, delFlag) VALUES ('my_host_en', 'my_host', 'en', 'My hub', 0);
INSERT INTO appMyCenterLanguage (id, myCenterId, language, name, delFlag) VALUES ('device_linkage_en', 'device_linkage', 'en', 'Linkage', 0);
INSERT INTO appMyCenterLanguage (id, myCenterId, language, name, delFlag) VALUES ('message_setting_en', 'message_setting', 'en', 'Message settings', 0);
INSERT INTO appMyCenterLanguage (id, myCenterId, language, name, delFlag) VALUES ('service_en', 'service', 'en', 'Service', 0);
INSERT INTO appMyCenterLanguage (id, myCenterId, language, name, delFlag) VALUES ('about_en', 'about', 'en', 'About', 0);

INSERT INTO appService (id, factoryId, groupIndex, sequence, verCode, viewId, delFlag) VALUES ('camera_cloud_video', 'ViHome', 1, 1, 0, 'id|camera_cloud_video', 0);
INSERT INTO appServiceLanguage (id, serviceId, language, name, delFlag) VALUES ('camera_cloud_video_en', 'camera_cloud_video', 'en', 'Cloud video', 0);

INSERT INTO appSettingLanguage (id, factoryId, language, sourceUrl, delFlag) VALUES ('ViHome_en', 'ViHome', 'en', '', 0);

INSERT INTO appProductType (productTypeId, factoryId, language, verCode, level, sequence, productNameId, smallIconUrl, viewUrl, delFlag) VALUES ('hub', 'ViHome', 'en', 0, 1, 1, 'hub', 'add_host.png', 'homemate://addDevice/host/hostDefault', 0);
INSERT INTO appProductType (productTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('switch', 'ViHome', 'en', 0, 1, 2, 'switch', 'homemate://addDevice/switch/switchDefault', 0);
INSERT INTO appProductType (productTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('light', 'ViHome', 'en', 0, 1, 3, 'light', 'homemate://addDevice/light/lightDefault', 0);
INSERT INTO appProductType (productTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('curtain', 'ViHome', 'en', 0, 1, 4, 'curtain', 'homemate://addDevice/curtainmotor/zigebee', 0);
INSERT INTO appProductType (productTypeId, factoryId, language, verCode, level, sequence, productNameId, delFlag) VALUES ('sensor', 'ViHome', 'en', 0, 1, 5, 'sensor', 0);
INSERT INTO appProductType (productTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('lock', 'ViHome', 'en', 0, 1, 6, 'lock', 'homemate://addDevice/smartlock/lockDefault', 0);
INSERT INTO appProductType (productTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('remote', 'ViHome', 'en', 0, 1, 7, 'remote', 'homemate://addDevice/remote/remotecontrol', 0);
INSERT INTO appProductType (productTypeId, factoryId, language, verCode, level, sequence, productNameId, delFlag) VALUES ('camera', 'ViHome', 'en', 0, 1, 8, 'camera', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('motionsensor', 'sensor', 'ViHome', 'en', 0, 2, 1, 'motionsensor', 'homemate://addDevice/sensor/motionsensor', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('doorsensor', 'sensor', 'ViHome', 'en', 0, 2, 2, 'doorsensor', 'homemate://addDevice/sensor/doorsensor', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('hmsmoke', 'sensor', 'ViHome', 'en', 0, 2, 3, 'hmsmoke', 'homemate://addDevice/sensor/hmsmoke', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('hmburn', 'sensor', 'ViHome', 'en', 0, 2, 4, 'hmburn', 'homemate://addDevice/sensor/hmburn', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('hmco', 'sensor', 'ViHome', 'en', 0, 2, 5, 'hmco', 'homemate://addDevice/sensor/hmco', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('hmwater', 'sensor', 'ViHome', 'en', 0, 2, 6, 'hmwater', 'homemate://addDevice/sensor/hmwater', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('hmbutton', 'sensor', 'ViHome', 'en', 0, 2, 7, 'hmbutton', 'homemate://addDevice/sensor/hmbutton', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('xiaoou', 'camera', 'ViHome', 'en', 0, 2, 1, 'xiaoou', 'homemate://addDevice/camera/xiaoou', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('yuntai', 'camera', 'ViHome', 'en', 0, 2, 2, 'yuntai', 'homemate://addDevice/camera/yuntai', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('sc30pt', 'camera', 'ViHome', 'en', 0, 2, 3, 'sc30pt', 'homemate://addDevice/camera/sc30pt', 0);
INSERT INTO appProductType (productTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('music', 'ViHome', 'en', 0, 1, 9, 'music', 'homemate://addDevice/sound/soundDefault', 0);
INSERT INTO appProductType (productTypeId, factoryId, language, verCode, level, sequence, productNameId, delFlag) VALUES ('wifi', 'ViHome', 'en', 0, 1, 10, 'wifi', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('wifisocket', 'wifi', 'ViHome', 'en', 0, 2, 1, 'wifisocket', 'homemate://addDevice/socket/coco', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('wificurtain', 'wifi', 'ViHome', 'en', 0, 2, 2, 'wificurtain', 'homemate://addDevice/curtainmotor/wifi', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('codetector', 'wifi', 'ViHome', 'en', 0, 2, 3, 'codetector', 'homemate://addDevice/sensor/co', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('hchodetector', 'wifi', 'ViHome', 'en', 0, 2, 4, 'hchodetector', 'homemate://addDevice/sensor/hcho', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('hanger', 'wifi', 'ViHome', 'en', 0, 2, 5, 'hanger', 'homemate://addDevice/hanger/liangba', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('waterpurifier', 'wifi', 'ViHome', 'en', 0, 2, 6, 'waterpurifier', 'homemate://addDevice/water/water_purification', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('rfhub', 'wifi', 'ViHome', 'en', 0, 2, 7, 'rfhub', 'homemate://addDevice/remote/rfallone', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('alarmhost', 'wifi', 'ViHome', 'en', 0, 2, 8, 'alarmhost', 'homemate://addDevice/host/alarmHost', 0);
INSERT INTO appProductType (productTypeId, preProductTypeId, factoryId, language, verCode, level, sequence, productNameId, viewUrl, delFlag) VALUES ('yingshi', 'camera', 'ViHome', 'en', 0, 2, 4, 'yingshi', 'homemate://addDevice/camera/yingshi', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('hub_en', 'hub', 'en', 'Hub', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('switch_en', 'switch', 'en', 'Switch', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('light_en', 'light', 'en', 'Light', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('curtain_en', 'curtain', 'en', 'Curtain', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('sensor_en', 'sensor', 'en', 'Sensor', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('lock_en', 'lock', 'en', 'Door lock', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('remote_en', 'remote', 'en', 'Remote control', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('camera_en', 'camera', 'en', 'Camera', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('motionsensor_en', 'motionsensor', 'en', 'Motion sensor', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('doorsensor_en', 'doorsensor', 'en', 'Door and window sensor', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('hmsmoke_en', 'hmsmoke', 'en', 'Smoke sensor', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('hmburn_en', 'hmburn', 'en', 'Gas sensor', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('hmco_en', 'hmco', 'en', 'CO sensor', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('hmwater_en', 'hmwater', 'en', 'Water leak sensor', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('hmbutton_en', 'hmbutton', 'en', 'Emergency button', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('xiaoou_en', 'xiaoou', 'en', 'Xiao Ou camera', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('yuntai_en', 'yuntai', 'en', 'Pan-tilt Xiao Ou camera', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('sc30pt_en', 'sc30pt', 'en', 'Pan-tilt SC30 camera', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('music_en', 'music', 'en', 'Music player', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('wifi_en', 'wifi', 'en', 'Wi-Fi devices', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('wifisocket_en', 'wifisocket', 'en', 'Wi-Fi socket', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('wificurtain_en', 'wificurtain', 'en', 'Wi-Fi curtain motor', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('codetector_en', 'codetector', 'en', 'CO detector', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('hchodetector_en', 'hchodetector', 'en', 'Formaldehyde detector', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('hanger_en', 'hanger', 'en', 'Clothes horse', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('waterpurifier_en', 'waterpurifier', 'en', 'Water purifier', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('rfhub_en', 'rfhub', 'en', 'RF hub', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('alarmhost_en', 'alarmhost', 'en', 'Alarm host', 0);
INSERT INTO appProductTypeLanguage (id, productNameId, language, productName, delFlag) VALUES ('yingshi_en', 'yingshi', 'en', 'EZ camera', 0);
