-- Places for the province/city pickers (BanksActivity, CityActivity); builds res/raw/db_weather.
-- A municipality (and a SAR) has one city row named 直辖市: CityActivity then stores an empty city.
-- Build: rm -f res/raw/db_weather && python3 -c "import sqlite3; sqlite3.connect('res/raw/db_weather').executescript(open('sql/db_weather.sql').read())"
CREATE TABLE provinces (_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE citys (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, province_id INTEGER NOT NULL REFERENCES provinces(_id));

INSERT INTO provinces (_id, name) VALUES (1, '北京');
INSERT INTO provinces (_id, name) VALUES (2, '天津');
INSERT INTO provinces (_id, name) VALUES (3, '河北');
INSERT INTO provinces (_id, name) VALUES (4, '山西');
INSERT INTO provinces (_id, name) VALUES (5, '内蒙古');
INSERT INTO provinces (_id, name) VALUES (6, '辽宁');
INSERT INTO provinces (_id, name) VALUES (7, '吉林');
INSERT INTO provinces (_id, name) VALUES (8, '黑龙江');
INSERT INTO provinces (_id, name) VALUES (9, '上海');
INSERT INTO provinces (_id, name) VALUES (10, '江苏');
INSERT INTO provinces (_id, name) VALUES (11, '浙江');
INSERT INTO provinces (_id, name) VALUES (12, '安徽');
INSERT INTO provinces (_id, name) VALUES (13, '福建');
INSERT INTO provinces (_id, name) VALUES (14, '江西');
INSERT INTO provinces (_id, name) VALUES (15, '山东');
INSERT INTO provinces (_id, name) VALUES (16, '河南');
INSERT INTO provinces (_id, name) VALUES (17, '湖北');
INSERT INTO provinces (_id, name) VALUES (18, '湖南');
INSERT INTO provinces (_id, name) VALUES (19, '广东');
INSERT INTO provinces (_id, name) VALUES (20, '广西');
INSERT INTO provinces (_id, name) VALUES (21, '海南');
INSERT INTO provinces (_id, name) VALUES (22, '重庆');
INSERT INTO provinces (_id, name) VALUES (23, '四川');
INSERT INTO provinces (_id, name) VALUES (24, '贵州');
INSERT INTO provinces (_id, name) VALUES (25, '云南');
INSERT INTO provinces (_id, name) VALUES (26, '西藏');
INSERT INTO provinces (_id, name) VALUES (27, '陕西');
INSERT INTO provinces (_id, name) VALUES (28, '甘肃');
INSERT INTO provinces (_id, name) VALUES (29, '青海');
INSERT INTO provinces (_id, name) VALUES (30, '宁夏');
INSERT INTO provinces (_id, name) VALUES (31, '新疆');
INSERT INTO provinces (_id, name) VALUES (32, '台湾');
INSERT INTO provinces (_id, name) VALUES (33, '香港');
INSERT INTO provinces (_id, name) VALUES (34, '澳门');

-- 北京
INSERT INTO citys (province_id, name) VALUES (1, '直辖市');
-- 天津
INSERT INTO citys (province_id, name) VALUES (2, '直辖市');
-- 河北
INSERT INTO citys (province_id, name) VALUES (3, '石家庄'), (3, '唐山'), (3, '秦皇岛'), (3, '邯郸'), (3, '邢台'), (3, '保定'), (3, '张家口'), (3, '承德'), (3, '沧州'), (3, '廊坊'), (3, '衡水');
-- 山西
INSERT INTO citys (province_id, name) VALUES (4, '太原'), (4, '大同'), (4, '阳泉'), (4, '长治'), (4, '晋城'), (4, '朔州'), (4, '晋中'), (4, '运城'), (4, '忻州'), (4, '临汾'), (4, '吕梁');
-- 内蒙古
INSERT INTO citys (province_id, name) VALUES (5, '呼和浩特'), (5, '包头'), (5, '乌海'), (5, '赤峰'), (5, '通辽'), (5, '鄂尔多斯'), (5, '呼伦贝尔'), (5, '巴彦淖尔'), (5, '乌兰察布'), (5, '兴安盟'), (5, '锡林郭勒盟'), (5, '阿拉善盟');
-- 辽宁
INSERT INTO citys (province_id, name) VALUES (6, '沈阳'), (6, '大连'), (6, '鞍山'), (6, '抚顺'), (6, '本溪'), (6, '丹东'), (6, '锦州'), (6, '营口'), (6, '阜新'), (6, '辽阳'), (6, '盘锦'), (6, '铁岭'), (6, '朝阳'), (6, '葫芦岛');
-- 吉林
INSERT INTO citys (province_id, name) VALUES (7, '长春'), (7, '吉林'), (7, '四平'), (7, '辽源'), (7, '通化'), (7, '白山'), (7, '松原'), (7, '白城'), (7, '延边朝鲜族自治州');
-- 黑龙江
INSERT INTO citys (province_id, name) VALUES (8, '哈尔滨'), (8, '齐齐哈尔'), (8, '鸡西'), (8, '鹤岗'), (8, '双鸭山'), (8, '大庆'), (8, '伊春'), (8, '佳木斯'), (8, '七台河'), (8, '牡丹江'), (8, '黑河'), (8, '绥化'), (8, '大兴安岭地区');
-- 上海
INSERT INTO citys (province_id, name) VALUES (9, '直辖市');
-- 江苏
INSERT INTO citys (province_id, name) VALUES (10, '南京'), (10, '无锡'), (10, '徐州'), (10, '常州'), (10, '苏州'), (10, '南通'), (10, '连云港'), (10, '淮安'), (10, '盐城'), (10, '扬州'), (10, '镇江'), (10, '泰州'), (10, '宿迁');
-- 浙江
INSERT INTO citys (province_id, name) VALUES (11, '杭州'), (11, '宁波'), (11, '温州'), (11, '嘉兴'), (11, '湖州'), (11, '绍兴'), (11, '金华'), (11, '衢州'), (11, '舟山'), (11, '台州'), (11, '丽水');
-- 安徽
INSERT INTO citys (province_id, name) VALUES (12, '合肥'), (12, '芜湖'), (12, '蚌埠'), (12, '淮南'), (12, '马鞍山'), (12, '淮北'), (12, '铜陵'), (12, '安庆'), (12, '黄山'), (12, '滁州'), (12, '阜阳'), (12, '宿州'), (12, '六安'), (12, '亳州'), (12, '池州'), (12, '宣城');
-- 福建
INSERT INTO citys (province_id, name) VALUES (13, '福州'), (13, '厦门'), (13, '莆田'), (13, '三明'), (13, '泉州'), (13, '漳州'), (13, '南平'), (13, '龙岩'), (13, '宁德');
-- 江西
INSERT INTO citys (province_id, name) VALUES (14, '南昌'), (14, '景德镇'), (14, '萍乡'), (14, '九江'), (14, '新余'), (14, '鹰潭'), (14, '赣州'), (14, '吉安'), (14, '宜春'), (14, '抚州'), (14, '上饶');
-- 山东
INSERT INTO citys (province_id, name) VALUES (15, '济南'), (15, '青岛'), (15, '淄博'), (15, '枣庄'), (15, '东营'), (15, '烟台'), (15, '潍坊'), (15, '济宁'), (15, '泰安'), (15, '威海'), (15, '日照'), (15, '临沂'), (15, '德州'), (15, '聊城'), (15, '滨州'), (15, '菏泽');
-- 河南
INSERT INTO citys (province_id, name) VALUES (16, '郑州'), (16, '开封'), (16, '洛阳'), (16, '平顶山'), (16, '安阳'), (16, '鹤壁'), (16, '新乡'), (16, '焦作'), (16, '濮阳'), (16, '许昌'), (16, '漯河'), (16, '三门峡'), (16, '南阳'), (16, '商丘'), (16, '信阳'), (16, '周口'), (16, '驻马店');
-- 湖北
INSERT INTO citys (province_id, name) VALUES (17, '武汉'), (17, '黄石'), (17, '十堰'), (17, '宜昌'), (17, '襄阳'), (17, '鄂州'), (17, '荆门'), (17, '孝感'), (17, '荆州'), (17, '黄冈'), (17, '咸宁'), (17, '随州'), (17, '恩施土家族苗族自治州');
-- 湖南
INSERT INTO citys (province_id, name) VALUES (18, '长沙'), (18, '株洲'), (18, '湘潭'), (18, '衡阳'), (18, '邵阳'), (18, '岳阳'), (18, '常德'), (18, '张家界'), (18, '益阳'), (18, '郴州'), (18, '永州'), (18, '怀化'), (18, '娄底'), (18, '湘西土家族苗族自治州');
-- 广东
INSERT INTO citys (province_id, name) VALUES (19, '广州'), (19, '韶关'), (19, '深圳'), (19, '珠海'), (19, '汕头'), (19, '佛山'), (19, '江门'), (19, '湛江'), (19, '茂名'), (19, '肇庆'), (19, '惠州'), (19, '梅州'), (19, '汕尾'), (19, '河源'), (19, '阳江'), (19, '清远'), (19, '东莞'), (19, '中山'), (19, '潮州'), (19, '揭阳'), (19, '云浮');
-- 广西
INSERT INTO citys (province_id, name) VALUES (20, '南宁'), (20, '柳州'), (20, '桂林'), (20, '梧州'), (20, '北海'), (20, '防城港'), (20, '钦州'), (20, '贵港'), (20, '玉林'), (20, '百色'), (20, '贺州'), (20, '河池'), (20, '来宾'), (20, '崇左');
-- 海南
INSERT INTO citys (province_id, name) VALUES (21, '海口'), (21, '三亚'), (21, '三沙'), (21, '儋州');
-- 重庆
INSERT INTO citys (province_id, name) VALUES (22, '直辖市');
-- 四川
INSERT INTO citys (province_id, name) VALUES (23, '成都'), (23, '自贡'), (23, '攀枝花'), (23, '泸州'), (23, '德阳'), (23, '绵阳'), (23, '广元'), (23, '遂宁'), (23, '内江'), (23, '乐山'), (23, '南充'), (23, '眉山'), (23, '宜宾'), (23, '广安'), (23, '达州'), (23, '雅安'), (23, '巴中'), (23, '资阳'), (23, '阿坝藏族羌族自治州'), (23, '甘孜藏族自治州'), (23, '凉山彝族自治州');
-- 贵州
INSERT INTO citys (province_id, name) VALUES (24, '贵阳'), (24, '六盘水'), (24, '遵义'), (24, '安顺'), (24, '毕节'), (24, '铜仁'), (24, '黔西南布依族苗族自治州'), (24, '黔东南苗族侗族自治州'), (24, '黔南布依族苗族自治州');
-- 云南
INSERT INTO citys (province_id, name) VALUES (25, '昆明'), (25, '曲靖'), (25, '玉溪'), (25, '保山'), (25, '昭通'), (25, '丽江'), (25, '普洱'), (25, '临沧'), (25, '楚雄彝族自治州'), (25, '红河哈尼族彝族自治州'), (25, '文山壮族苗族自治州'), (25, '西双版纳傣族自治州'), (25, '大理白族自治州'), (25, '德宏傣族景颇族自治州'), (25, '怒江傈僳族自治州'), (25, '迪庆藏族自治州');
-- 西藏
INSERT INTO citys (province_id, name) VALUES (26, '拉萨'), (26, '日喀则'), (26, '昌都'), (26, '林芝'), (26, '山南'), (26, '那曲'), (26, '阿里地区');
-- 陕西
INSERT INTO citys (province_id, name) VALUES (27, '西安'), (27, '铜川'), (27, '宝鸡'), (27, '咸阳'), (27, '渭南'), (27, '延安'), (27, '汉中'), (27, '榆林'), (27, '安康'), (27, '商洛');
-- 甘肃
INSERT INTO citys (province_id, name) VALUES (28, '兰州'), (28, '嘉峪关'), (28, '金昌'), (28, '白银'), (28, '天水'), (28, '武威'), (28, '张掖'), (28, '平凉'), (28, '酒泉'), (28, '庆阳'), (28, '定西'), (28, '陇南'), (28, '临夏回族自治州'), (28, '甘南藏族自治州');
-- 青海
INSERT INTO citys (province_id, name) VALUES (29, '西宁'), (29, '海东'), (29, '海北藏族自治州'), (29, '黄南藏族自治州'), (29, '海南藏族自治州'), (29, '果洛藏族自治州'), (29, '玉树藏族自治州'), (29, '海西蒙古族藏族自治州');
-- 宁夏
INSERT INTO citys (province_id, name) VALUES (30, '银川'), (30, '石嘴山'), (30, '吴忠'), (30, '固原'), (30, '中卫');
-- 新疆
INSERT INTO citys (province_id, name) VALUES (31, '乌鲁木齐'), (31, '克拉玛依'), (31, '吐鲁番'), (31, '哈密'), (31, '昌吉回族自治州'), (31, '博尔塔拉蒙古自治州'), (31, '巴音郭楞蒙古自治州'), (31, '阿克苏地区'), (31, '克孜勒苏柯尔克孜自治州'), (31, '喀什地区'), (31, '和田地区'), (31, '伊犁哈萨克自治州'), (31, '塔城地区'), (31, '阿勒泰地区');
-- 台湾
INSERT INTO citys (province_id, name) VALUES (32, '台北'), (32, '新北'), (32, '桃园'), (32, '台中'), (32, '台南'), (32, '高雄'), (32, '基隆'), (32, '新竹'), (32, '嘉义');
-- 香港
INSERT INTO citys (province_id, name) VALUES (33, '直辖市');
-- 澳门
INSERT INTO citys (province_id, name) VALUES (34, '直辖市');
