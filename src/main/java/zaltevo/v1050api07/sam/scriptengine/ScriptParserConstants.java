/*
 * Defines the token-kind numbers and display strings that a script scanner and parser share for a
 * storage-management command language. Each int constant names one kind of token: fixed keywords,
 * punctuation, and pattern-matched tokens such as literals, identifiers and addresses. tokenImage
 * turns a kind number back into text by plain array indexing, so the constant list and the array
 * must stay in the same order. DEFAULT and LOCKDOWN belong to a separate, smaller numbering that
 * does not index tokenImage.
 */
package zaltevo.v1050api07.sam.scriptengine;

/**
 * Code that implements or imports this interface can use the kind numbers and tokenImage
 * unqualified. Kinds are plain ints, so nothing stops a caller from passing a value that is not
 * listed here. A number at or beyond the length of tokenImage throws
 * ArrayIndexOutOfBoundsException when it is used as an index.
 */
public interface ScriptParserConstants {

  /**
   * Kind 0 ends the input, and tokenImage[0] is "<EOF>". The same number is reused by DEFAULT
   * further down, but the two values come from different numberings.
   */
  int EOF = 0;
  /**
   * Kinds 1 to 5 have no named constant. Their tokenImage entries are a space, tab, carriage
   * return, line feed and form feed, so whitespace still occupies those slots, and the keywords
   * start at 6.
   */
  int DOWNLOAD = 6;
  /**
   * The accepted spelling of a keyword is in tokenImage, not in the constant name. STORAGE_ARRAY
   * is shown as "storagesubsystem", so look up the text before assuming what a script must
   * contain.
   */
  int STORAGE_ARRAY = 7;
  int FIRMWARE = 8;
  int DOWNGRADE = 9;
  int SHOW = 10;
  int HEALTH_STATUS = 11;
  /**
   * Kinds 13 to 15 appear in tokenImage in angle brackets rather than quotes. This marks them as
   * pattern-matched comment tokens with no single fixed spelling.
   */
  int FILE = 12;
  int SINGLE_LINE_COMMENT = 13;
  int FORMAL_COMMENT = 14;
  /**
   * TRUE and FALSE are ordinary keyword kinds here. Any conversion to a boolean value has to
   * compare the kind number against these two.
   */
  int MULTI_LINE_COMMENT = 15;
  int TRUE = 16;
  int FALSE = 17;
  int DELETE = 18;
  int UPLOAD = 19;
  int CREATE = 20;
  int SET = 21;
  int RESET = 22;
  int ERROR = 23;
  int ON = 24;
  int USE = 25;
  int START = 26;
  int STOP = 27;
  int REMOVE = 28;
  int DISABLE = 29;
  int ENABLE = 30;
  int SAVE = 31;
  int CLEAR = 32;
  int DIAGNOSE = 33;
  int REVIVE = 34;
  int ACTIVATE = 35;
  int DEACTIVATE = 36;
  int RECOPY = 37;
  int RECREATE = 38;
  int AUTOCONFIGURE = 39;
  int SUSPEND = 40;
  int RESUME = 41;
  int RECOVER = 42;
  int CHECK = 43;
  int REPAIR = 44;
  int ACCEPT = 45;
  int REPLACE = 46;
  /**
   * CONTROLLER, DRIVE and DRIVES are adjacent but not related by any arithmetic. Code that tells
   * singular from plural must compare each kind on its own.
   */
  int CONTROLLER = 47;
  int DRIVE = 48;
  int DRIVES = 49;
  int ALL_DRIVES = 50;
  int REPLACEABLE_DRIVES = 51;
  int DRIVE_COUNT = 52;
  int HOST = 53;
  int HOST_GROUP = 54;
  /**
   * TRAY displays as "enclosure", and ALL_TRAYS at 227 as "allEnclosures". Error text built from
   * tokenImage therefore shows the enclosure wording, not the constant's name.
   */
  int TRAY = 55;
  int HOST_PORT = 56;
  /**
   * VOLUME displays as "logicalDrive", and VOLUMES, ALL_VOLUMES, LOCAL_VOLUME and ACCESS_VOLUME
   * follow the same "logicalDrive" wording. NEW_VOLUME_GROUP at 59 displays as "newVolumeGroup",
   * so the volume wording is not applied uniformly.
   */
  int VOLUME = 57;
  /**
   * VOLUME_GROUP displays as "array", and VOLUME_GROUPS as "arrays". REMOVE_VOLUME_GROUP and
   * REPOSITORY_VOLUME_GROUP likewise use "removeArray" and "repositoryArray", while
   * VOLUME_GROUP_USER_LABEL keeps "volumeGroupUserLabel".
   */
  int VOLUME_GROUP = 58;
  int NEW_VOLUME_GROUP = 59;
  /**
   * CONTROLLER_SLOT is a pattern-matched kind, shown as "<CONTROLLER_SLOT>" in tokenImage. It has
   * no single literal spelling, unlike its neighbours.
   */
  int VOLUME_GROUPS = 60;
  int CONTROLLER_SLOT = 61;
  int CONTINUE = 62;
  int MAPPING = 63;
  int HOST_TOPOLOGY = 64;
  int VOLUME_COPY = 65;
  int ALL_CONTROLLERS = 66;
  int ALL_HOST_PORTS = 67;
  /**
   * SNAPSHOT, SNAPSHOT_VOLUME (169), FAIL_SNAPSHOT (178), DISABLE_SNAPSHOT (184) and
   * RECREATE_SNAPSHOT (185) all use a display word other than "snapshot". Only SNAPSHOT2 through
   * SNAPSHOT16 are spelled with "snapshot" itself.
   */
  int SNAPSHOT = 68;
  int DRIVE_CHANNEL = 69;
  int DRIVE_CHANNELS = 70;
  int ALL_DRIVE_CHANNELS = 71;
  int REMOTE_MIRROR = 72;
  int OPTIMAL_STATUS = 73;
  int TIME_OUT = 74;
  int RESERVATIONS = 75;
  int MIRROR_REPOSITORY = 76;
  int DRIVEFIRMWARE = 77;
  int WRITE_CONSISTENCY = 78;
  int MIXED_DRIVE_TYPES = 79;
  int GOLD_KEY = 80;
  int POWER_FAN = 81;
  int FAN_CANISTER = 82;
  int INTERCONNECT = 83;
  int CONNECTIONS = 84;
  int ESM = 85;
  int ESM_LIST = 86;
  int CHASSIS_TAG = 87;
  int INTERCONNECT_CRU = 88;
  int ASSET_TAG = 89;
  int SERVICE_TAG = 90;
  int ISCSI_INITIATOR = 91;
  int ISCSI_SESSIONS = 92;
  int ISCSI_TARGET = 93;
  int REPLACEMENT_DRIVE = 94;
  /**
   * BATTERY_SLOT is pattern-matched, like CONTROLLER_SLOT, so its tokenImage entry is the
   * bracketed name rather than a word a user types.
   */
  int BATTERY_SLOT = 95;
  int SECURE_ERASE = 96;
  int DRAWER = 97;
  int POWER_CRU = 98;
  int MODE = 99;
  int STATUS = 100;
  int AVAILABILITY = 101;
  int PROFILE = 102;
  int USER_LABEL = 103;
  int VOLUME_GROUP_USER_LABEL = 104;
  int REMOVE_VOLUME_GROUP = 105;
  int NVSRAM_BYTE = 106;
  int NVSRAM_FILE = 107;
  int FIRMWARE_FILE = 108;
  int STATEDUMP = 109;
  int STATECAPTURE = 110;
  int NVSRAM = 111;
  int TIME_OF_DAY = 112;
  int ONLINE = 113;
  int OFFLINE = 114;
  int BATTERY_INSTALL_DATE = 115;
  int BATTERY_AGE = 116;
  int BOARD_ID = 117;
  int CACHE_BLOCK_SIZE = 118;
  int CACHE_FLUSH_MODIFIER = 119;
  int CACHE_MEMORY_SIZE = 120;
  int CACHE_WO_BATTERY_ENABLED = 121;
  int CAPACITY = 122;
  /**
   * The size-unit kinds are not ordered by magnitude. KB is 123, MB 124 and GB 125, then BYTES is
   * 126 and TB 127, so subtracting unit kinds or range-checking them does not rank units by size.
   */
  int KB = 123;
  int MB = 124;
  int GB = 125;
  int BYTES = 126;
  int TB = 127;
  int CLEAR_EVENT_LOG = 128;
  int VOLUME_DISTRIBUTION = 129;
  /**
   * These two constants display the opposite way to what their names suggest. DEMAND_FLUSH_AMOUNT
   * is "cacheFlushStop" and DEMAND_FLUSH_THRESHOLD is "cacheFlushStart".
   */
  int DEMAND_FLUSH_AMOUNT = 130;
  int DEMAND_FLUSH_THRESHOLD = 131;
  int DISABLED = 132;
  int ENTERPRISE_CACHE_DUMP_ENABLED = 133;
  /**
   * The priority words are scattered: HIGH 134, HIGHEST 135, MEDIUM 145, LOW 159 and LOWEST 160.
   * Any test for a priority value has to list the kinds rather than use a numeric range.
   */
  int HIGH = 134;
  int HIGHEST = 135;
  int HOT_SPARE = 136;
  int HOT_SPARES = 137;
  int HOT_SPARE_COVERAGE = 138;
  int IMMEDIATE = 139;
  int INFINITE = 140;
  int NONE = 141;
  /**
   * MAPPING_DEFAULT displays as the bare word "default". It is the only kind with that spelling,
   * and it is unrelated to the DEFAULT constant further down, whose value is 0.
   */
  int MAPPING_DEFAULT = 142;
  int MEDIA_SCAN_ENABLED = 143;
  int MEDIA_SCAN_RATE = 144;
  int MEDIUM = 145;
  int MIRROR_ENABLED = 146;
  int MIRROR_CACHE_ENABLED = 147;
  int OWNER = 148;
  int REDUNDANCY_CHECK_ENABLED = 149;
  int PASSWORD = 150;
  int REMOTE_PASSWORD = 151;
  int READ_CACHE_ENABLED = 152;
  int CACHE_READ_PREFETCH = 153;
  int READ_AHEAD_MULTIPLIER = 154;
  int SEGMENT_SIZE = 155;
  int MODIFICATION_PRIORITY = 156;
  int RESET_CONFIG = 157;
  int RAID_LEVEL = 158;
  int LOW = 159;
  int LOWEST = 160;
  int USAGE_HINT = 161;
  int MULTIMEDIA = 162;
  int DATABASE = 163;
  int FILE_SYSTEM = 164;
  int WRITE_CACHE_ENABLED = 165;
  int GLOBAL_NVSRAM_BYTE = 166;
  int HOST_NVSRAM_BYTE = 167;
  int HOST_TYPE_TABLE = 168;
  int SNAPSHOT_VOLUME = 169;
  int BASE_VOLUME = 170;
  int REPOSITORY_DRIVES = 171;
  int REPOSITORY_DRIVE_COUNT = 172;
  int REPOSITORY_PERCENT_OF_BASE = 173;
  int REPOSITORY_VOLUME_GROUP = 174;
  int REPOSITORY_RAID_LEVEL = 175;
  int REPOSITORY_FULL_POLICY = 176;
  int FAIL_BASE_WRITES = 177;
  int FAIL_SNAPSHOT = 178;
  int REPOSITORY_USER_LABEL = 179;
  int WARNING_THRESHOLD_PERCENT = 180;
  int MAP_LATER = 181;
  int VOLUMES = 182;
  int DRIVE_SET = 183;
  int DISABLE_SNAPSHOT = 184;
  int RECREATE_SNAPSHOT = 185;
  int INCREASE_VOL_CAPACITY = 186;
  int INCREMENTAL_CAPACITY = 187;
  int RLS_BASELINE = 188;
  int CURRENT_TIME = 189;
  int CONTENT = 190;
  int RLS_COUNTS = 191;
  int FEATURE_KEY = 192;
  int HOST_TYPE = 193;
  int HOST_IDENTIFIER = 194;
  /**
   * HOST_IDENTIFIER displays as "identifier" and LUN as "logicalUnitNumber". The script text is
   * longer or shorter than the constant's name, so searching scripts by constant name will miss
   * them.
   */
  int LUN = 195;
  int DEFAULT_HOST_TYPE = 196;
  int PERFORMANCE_STATS = 197;
  int PERFORMANCE_MONITOR = 198;
  int OPERATIONAL_STATE = 199;
  int OPTIMAL = 200;
  int FAILED = 201;
  int DEGRADED = 202;
  int CONFIGURATION = 203;
  int ROLE = 204;
  int PRIMARY = 205;
  int PRIMARIES = 206;
  int SECONDARY = 207;
  int FORCE = 208;
  int SAMPLE_INTERVAL = 209;
  int SAMPLE_ITERATIONS = 210;
  int CRITICAL_EVENTS = 211;
  int ALL_EVENTS = 212;
  int PREFERRED_VOLUME_OWNERS = 213;
  int ENFORCESOFTLIMIT = 214;
  int MODE_PAGE = 215;
  int FAILOVER_ALERT_DELAY = 216;
  int SOURCE = 217;
  int TARGET = 218;
  int COPY_PRIORITY = 219;
  /**
   * REMOTE_ACCESS_ENABLED displays as "rloginEnabled", so messages about this setting show that
   * word.
   */
  int REMOTE_ACCESS_ENABLED = 220;
  int ETHERNET_PORT = 221;
  int IP_ADDRESS = 222;
  int SUBNET_MASK = 223;
  int GATEWAY_IP_ADDRESS = 224;
  int ALL_VOLUMES = 225;
  int TARGET_READ_ONLY_ENABLED = 226;
  int ALL_TRAYS = 227;
  int CANDIDATES = 228;
  int DEFAULT_GROUP = 229;
  int SESSION = 230;
  int ERROR_ACTION = 231;
  int PERFMON_INTERVAL = 232;
  int PERFMON_ITERATIONS = 233;
  int FEATURE = 234;
  int FEATURES = 235;
  int FEATUREPACK = 236;
  int EVENT_LOG = 237;
  int TIME = 238;
  int COUNT = 239;
  int DATA_TRANSFER = 240;
  int LOCATE = 241;
  int DRIVE_FIRMWARE_DOWNLOAD = 242;
  int INITIALIZE = 243;
  int RECONSTRUCT = 244;
  int STATE = 245;
  /**
   * The twelve storage-partition kinds run without gaps from 246 to 257. Their spellings end in 2
   * through 512 and then "Max", and the kind numbers do not encode those values.
   */
  int STORAGEPARTITION2 = 246;
  int STORAGEPARTITION4 = 247;
  int STORAGEPARTITION8 = 248;
  int STORAGEPARTITION16 = 249;
  int STORAGEPARTITION32 = 250;
  int STORAGEPARTITION64 = 251;
  int STORAGEPARTITION96 = 252;
  int STORAGEPARTITION128 = 253;
  int STORAGEPARTITION192 = 254;
  int STORAGEPARTITION256 = 255;
  int STORAGEPARTITION512 = 256;
  int STORAGEPARTITIONMAX = 257;
  int TRAY_POSITIONS = 258;
  int PATTERN_FILE = 259;
  int TEST_ID = 260;
  int ALL_CHANNELS = 261;
  int LOOPBACK_DRIVE_CHANNEL = 262;
  int HOST_CHANNEL = 263;
  int PREFERRED_ID = 264;
  /**
   * HOST_CHANNEL_ID is pattern-matched, while HOST_CHANNEL just before it is the fixed word
   * "hostChannel".
   */
  int HOST_CHANNEL_ID = 265;
  int ADD_DRIVES = 266;
  int DEFRAGMENT = 267;
  int SUMMARY = 268;
  int REMOTE_ARRAY_NAME = 269;
  int REMOTE_ARRAY_WWID = 270;
  int REMOTE_ARRAY_WWN = 271;
  int SYNC_PRIORITY = 272;
  int WRITE_ORDER = 273;
  int PRESERVED = 274;
  int NOT_PRESERVED = 275;
  int WRITE_MODE = 276;
  int SYNCHRONOUS = 277;
  int ASYNCHRONOUS = 278;
  int SYNCHRONIZE = 279;
  int LOCAL_VOLUME = 280;
  int LOCAL_VOLUMES = 281;
  int ACCESS_VOLUME = 282;
  int ADD_CAPACITY = 283;
  int ACTION_PROGRESS = 284;
  int FIRMWARE_PENDING_AREA = 285;
  int ACTIVATE_NOW = 286;
  int GLOBAL_SETTINGS = 287;
  int VOLUME_CONFIG_AND_SETTINGS = 288;
  int LUN_MAPPINGS = 289;
  int LUN_MAPPING = 290;
  int ALL_CONFIG = 291;
  int SUPPORT_DATA = 292;
  int SECURITY_KEY = 293;
  int PASS_PHRASE = 294;
  int KEY_ID = 295;
  int COMMIT_SECURITY_KEY = 296;
  int SECURITY_TYPE = 297;
  int SECURITY = 298;
  int LOG = 299;
  int LOG_FILE = 300;
  int UNREADABLE_SECTORS = 301;
  int SOURCE_CANDIDATES = 302;
  int TARGET_CANDIDATES = 303;
  int MAPPINGS = 304;
  int AUTO_RESYNC = 305;
  int CAPABLE = 306;
  int ENABLED = 307;
  int CONNECTIVITY = 308;
  int FAILEDONLY = 309;
  int DOWNLOADPROGRESS = 310;
  int DRIVE_TYPE = 311;
  int VOLUME_GROUP_WIDTH = 312;
  int VOLUME_GROUP_COUNT = 313;
  int UNIFORM_VOLUME_COUNT = 314;
  int HOT_SPARE_COUNT = 315;
  int AUTO_CONFIGURATION = 316;
  int FIBRE = 317;
  int SATA = 318;
  int PATA = 319;
  int SAS = 320;
  int OFFSET = 321;
  int STATS = 322;
  int TRAY_LOSS_PROTECT = 323;
  int FREE_CAPACITY_AREA = 324;
  /**
   * ADD_MAPPING displays as "forceMultipleMapping", not as a word built from its name.
   */
  int ADD_MAPPING = 325;
  int SERVICE_MODE = 326;
  int ALARM = 327;
  int MUTE = 328;
  int ID = 329;
  int PARITY = 330;
  int PARITY_ERROR_FILE = 331;
  int MEDIA_ERROR_FILE = 332;
  int STARTING_LBA = 333;
  int ENDING_LBA = 334;
  int PRIORITY = 335;
  int VERBOSE = 336;
  int SYNCHRONIZATION_PROGRESS = 337;
  int REDUNDANCYMODE = 338;
  int SIMPLEX = 339;
  int DUPLEX = 340;
  int DISCRETE_LINES = 341;
  int SERVICE_ALLOWED_INDICATOR = 342;
  /**
   * LEFT_RIGHT_SLOT, and TOP_BOTTOM_SLOT at 451, are pattern-matched. Their tokenImage entries are
   * bracketed names.
   */
  int LEFT_RIGHT_SLOT = 343;
  int OFF = 344;
  int VOLUMES_PER_GROUP_COUNT = 345;
  int SOC_COUNTS = 346;
  int DRIVE_CAPACITY = 347;
  int SOC_BASELINE = 348;
  int SAS_PHYCOUNTS = 349;
  int DIAGNOSTIC_DATA = 350;
  int SAS_PHYBASELINE = 351;
  int PENDING_TOPOLOGY = 352;
  int ALL_HOSTS = 353;
  int HOSTS = 354;
  int ISCSI_NAME = 355;
  int CHAP = 356;
  int CHAP_SECRET = 357;
  int TARGET_SESSION_HANDLE = 358;
  int ISCSI_NEGOTIATION_DEFAULTS = 359;
  int UNCONFIGURED_ISCSI_INITIATORS = 360;
  int ICMP_PING_RESPONSE = 361;
  int UNNAMED_DISCOVERY_SESSION = 362;
  int DHCP_REFRESH = 363;
  int ISCSI_SESSION = 364;
  int TARGET_ALIAS = 365;
  int ISNS_REGISTRATION = 366;
  int GATEWAY_IP = 367;
  int DHCP = 368;
  int STATIC = 369;
  int AUTHENTICATION_METHOD = 370;
  int ISCSI_DISCOVERY_OPTIONS = 371;
  int IPV4_ADDRESS = 372;
  int IPV4_GATEWAY_IP = 373;
  int IPV4_SUBNET_MASK = 374;
  int IPV6_LOCAL_ADDRESS = 375;
  int IPV6_ROUTABLE_ADDRESS = 376;
  int IPV6_ROUTER_ADDRESS = 377;
  int ENABLE_IPV4 = 378;
  int ENABLE_IPV6 = 379;
  int ENABLE_IPV4_VLAN = 380;
  int ENABLE_IPV6_VLAN = 381;
  int ENABLE_IPV4_PRIORITY = 382;
  int ENABLE_IPV6_PRIORITY = 383;
  int IPV4_CONFIGURATION_METHOD = 384;
  int IPV6_CONFIGURATION_METHOD = 385;
  int IPV6_HOP_LIMIT = 386;
  int IPV6_ND_DETECT_DUPLICATE_ADDRESS = 387;
  int IPV6_ND_REACHABLE_TIME = 388;
  int IPV6_ND_RETRANSMIT_TIME = 389;
  int IPV6_ND_TIME_OUT = 390;
  int IPV4_PRIORITY = 391;
  int IPV6_PRIORITY = 392;
  int IPV4_VLAN_ID = 393;
  int IPV6_VLAN_ID = 394;
  int DUPLEX_MODE = 395;
  int PORT_SPEED = 396;
  int AUTO_NEGOTIATE = 397;
  int MAX_FRAME_PAYLOAD = 398;
  int TCP_LISTENING_PORT = 399;
  int ISCSI_HOST_PORT = 400;
  int AUTO = 401;
  int ISNS_IPV4_CONFIGURATION_METHOD = 402;
  int ISNS_IPV4_ADDRESS = 403;
  int ISNS_IPV6_ADDRESS = 404;
  int ISNS_LISTENING_PORT = 405;
  int ISNS_SERVER_REFRESH = 406;
  int ISCSI_STATISTICS = 407;
  int RAW = 408;
  int BASELINE = 409;
  int ISCSI_STATISTICS_BASELINE = 410;
  int PERFORMANCE_TIER = 411;
  int RAID6 = 412;
  /**
   * ALL_DEVICES is the plain word "all", and PERFORMANCE_TIER at 412 is "highPerformanceTier".
   * Short keywords like "all" can overlap with text a user might mean as something else.
   */
  int ALL_DEVICES = 413;
  int FAULT_DIAGNOSTICS = 414;
  int TEST_DEVICES = 415;
  int DATA_PATTERN_TYPE = 416;
  /**
   * FIXED_RANDOM_PATTERN is pattern-matched. It sits between DATA_PATTERN_TYPE, whose spelling is
   * "dataPattern", and PATTERN_NUMBER, whose spelling is "patternNumber".
   */
  int FIXED_RANDOM_PATTERN = 417;
  int PATTERN_NUMBER = 418;
  int MAX_ERROR_COUNT = 419;
  int TEST_ITERATIONS = 420;

  /**
   * The blank lines split the list into groups but leave no gap in the numbering: 420 is followed
   * directly by 421. A new keyword inserted anywhere shifts every later kind and needs a matching
   * tokenImage entry at the same position.
   */
  int REPOSITORY_VOLUME_GROUP_LABEL = 421;
  int DSS_PREALLOCATE = 422;
  int IMPORT = 423;
  int EXPORT = 424;
  int FORCED_STATE = 425;

  int IMPORT_DEPENDENCIES = 426;
  int EXPORT_DEPENDENCIES = 427;
  int CANCEL_IMPORT = 428;
  int PRE_READ_REDUNDANCY_CHECK = 429;
  int AUTO_SUPPORT_CONFIG = 430;
  int PATH = 431;
  int NATIVE_STATE = 432;

  /**
   * Kinds 433 to 440 are the fixed words "snapshot2" to "snapshot16" and "remoteMirror16" to
   * "remoteMirror128". They are separate from SNAPSHOT (68) and REMOTE_MIRROR (72).
   */
  int SNAPSHOT2 = 433;
  int SNAPSHOT4 = 434;
  int SNAPSHOT8 = 435;
  int SNAPSHOT16 = 436;
  int REMOTE_MIRROR16 = 437;
  int REMOTE_MIRROR32 = 438;
  int REMOTE_MIRROR64 = 439;
  int REMOTE_MIRROR128 = 440;
  int LEARN_CYCLE_DATE = 441;
  int DAYS_TO_NEXT_LEARNCYCLE = 442;
  int DAY = 443;
  int BATTERY_PACK = 444;
  int FC = 445;
  int IB = 446;
  int ISCSI = 447;
  int SCSI = 448;
  int INTERFACE_TYPE = 449;
  int DRAWER_LOSS_PROTECT = 450;
  /**
   * DAYS_OF_WEEK at 452 is the last keyword-area kind. It is pattern-matched, so one kind covers
   * several day names rather than one kind per day.
   */
  int TOP_BOTTOM_SLOT = 451;
  int DAYS_OF_WEEK = 452;

  /**
   * Kinds 453 to 465 are the pattern-matched classes: numeric, character and string literals,
   * dotted IPv4 and IPv6 forms, identifiers, and single letters and digits. EXPONENT, IPV6_BLOCK,
   * LETTER and DIGIT also have kind numbers even though they look like pieces of larger tokens.
   */
  int INTEGER_LITERAL = 453;
  int DECIMAL_LITERAL = 454;
  int HEX_LITERAL = 455;
  int FLOATING_POINT_LITERAL = 456;
  int EXPONENT = 457;
  int CHARACTER_LITERAL = 458;
  int STRING_LITERAL = 459;
  int IP = 460;
  int IPV6 = 461;
  int IPV6_BLOCK = 462;
  int IDENTIFIER = 463;
  int LETTER = 464;
  int DIGIT = 465;
  /**
   * The punctuation kinds 466 to 479 are single characters. Each tokenImage entry is that
   * character in quotes, for example "(" at 466 and ">" at 479.
   */
  int LPAREN = 466;
  int RPAREN = 467;
  int LBRACE = 468;
  int RBRACE = 469;
  int LBRACKET = 470;
  int RBRACKET = 471;
  int SEMICOLON = 472;
  int COLON = 473;
  int COMMA = 474;
  int DOT = 475;
  int DASH = 476;
  int EQUALS = 477;
  int LESS_THAN = 478;
  int GREATER_THAN = 479;
  /**
   * TIMEFORMAT is the highest named kind. tokenImage has one more entry after it, a quoted zero at
   * index 481, and no constant here names that index.
   */
  int TIMEFORMAT = 480;

  /**
   * DEFAULT and LOCKDOWN number the scanner's states, not token kinds. DEFAULT sharing 0 with EOF
   * does not make either one stand for the other, and neither value indexes tokenImage as a state.
   */
  int DEFAULT = 0;
  int LOCKDOWN = 1;

  /**
   * Maps each kind number to printable text, for example tokenImage[6] is "download" with the
   * quote marks included. Fixed keywords and punctuation are stored quoted, and pattern-matched
   * kinds are stored as a bracketed name. The array must stay in step with the constants above,
   * because code that formats a token or an expected-token list looks text up only by index.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "\"\\f\"",
    "\"download\"",
    "\"storagesubsystem\"",
    "\"firmware\"",
    "\"downgrade\"",
    "\"show\"",
    "\"healthStatus\"",
    "\"file\"",
    "<SINGLE_LINE_COMMENT>",
    "<FORMAL_COMMENT>",
    "<MULTI_LINE_COMMENT>",
    "\"true\"",
    "\"false\"",
    "\"delete\"",
    "\"upload\"",
    "\"create\"",
    "\"set\"",
    "\"reset\"",
    "\"error\"",
    "\"on\"",
    "\"use\"",
    "\"start\"",
    "\"stop\"",
    "\"remove\"",
    "\"disable\"",
    "\"enable\"",
    "\"save\"",
    "\"clear\"",
    "\"diagnose\"",
    "\"revive\"",
    "\"activate\"",
    "\"deactivate\"",
    "\"recopy\"",
    "\"recreate\"",
    "\"autoConfigure\"",
    "\"suspend\"",
    "\"resume\"",
    "\"recover\"",
    "\"check\"",
    "\"repair\"",
    "\"accept\"",
    "\"replace\"",
    "\"controller\"",
    "\"drive\"",
    "\"drives\"",
    "\"allDrives\"",
    "\"replaceableDrives\"",
    "\"driveCount\"",
    "\"host\"",
    "\"hostGroup\"",
    "\"enclosure\"",
    "\"hostPort\"",
    "\"logicalDrive\"",
    "\"array\"",
    "\"newVolumeGroup\"",
    "\"arrays\"",
    "<CONTROLLER_SLOT>",
    "\"continue\"",
    "\"mapping\"",
    "\"hostTopology\"",
    "\"volumeCopy\"",
    "\"allControllers\"",
    "\"allHostPorts\"",
    "\"FlashCopy\"",
    "\"driveChannel\"",
    "\"driveChannels\"",
    "\"allDriveChannels\"",
    "\"remoteMirror\"",
    "\"optimalStatus\"",
    "\"timeout\"",
    "\"reservations\"",
    "\"mirrorRepository\"",
    "\"driveFirmware\"",
    "\"writeConsistency\"",
    "\"mixedDriveTypes\"",
    "\"goldKey\"",
    "\"powerFan\"",
    "\"fanCanister\"",
    "\"interconnect\"",
    "\"connections\"",
    "\"esm\"",
    "\"esms\"",
    "\"chassisName\"",
    "\"interconnectCRU\"",
    "\"assetTag\"",
    "\"serviceTag\"",
    "\"iscsiInitiator\"",
    "\"iscsiSessions\"",
    "\"iscsiTarget\"",
    "\"replacementDrive\"",
    "<BATTERY_SLOT>",
    "\"secureErase\"",
    "\"drawer\"",
    "\"powerCRU\"",
    "\"mode\"",
    "\"status\"",
    "\"availability\"",
    "\"profile\"",
    "\"userLabel\"",
    "\"volumeGroupUserLabel\"",
    "\"removeArray\"",
    "\"NVSRAMByte\"",
    "\"NVSRAMFile\"",
    "\"firmwareFile\"",
    "\"stateDump\"",
    "\"stateCapture\"",
    "\"NVSRAM\"",
    "\"timeOfDay\"",
    "\"online\"",
    "\"offline\"",
    "\"batteryInstallDate\"",
    "\"batteryAge\"",
    "\"boardID\"",
    "\"cacheBlockSize\"",
    "\"cacheFlushModifier\"",
    "\"cacheMemorySize\"",
    "\"cacheWithoutBatteryEnabled\"",
    "\"capacity\"",
    "\"KB\"",
    "\"MB\"",
    "\"GB\"",
    "\"Bytes\"",
    "\"TB\"",
    "\"clearEventLog\"",
    "\"logicalDriveDistribution\"",
    "\"cacheFlushStop\"",
    "\"cacheFlushStart\"",
    "\"disabled\"",
    "\"enterpriseCacheDumpEnabled\"",
    "\"high\"",
    "\"highest\"",
    "\"hotspare\"",
    "\"hotSpares\"",
    "\"hotSpareCoverage\"",
    "\"immediate\"",
    "\"infinite\"",
    "\"none\"",
    "\"default\"",
    "\"mediaScanEnabled\"",
    "\"mediaScanRate\"",
    "\"medium\"",
    "\"mirrorEnabled\"",
    "\"mirrorCacheEnabled\"",
    "\"owner\"",
    "\"redundancyCheckEnabled\"",
    "\"password\"",
    "\"remotePassword\"",
    "\"readCacheEnabled\"",
    "\"cacheReadPrefetch\"",
    "\"readAheadMultiplier\"",
    "\"segmentSize\"",
    "\"modificationPriority\"",
    "\"resetConfiguration\"",
    "\"RAIDLevel\"",
    "\"low\"",
    "\"lowest\"",
    "\"usageHint\"",
    "\"multiMedia\"",
    "\"dataBase\"",
    "\"fileSystem\"",
    "\"writeCacheEnabled\"",
    "\"globalNVSRAMByte\"",
    "\"hostNVSRAMByte\"",
    "\"hostTypeTable\"",
    "\"FlashCopyLogicalDrive\"",
    "\"baseLogicalDrive\"",
    "\"repositoryDrives\"",
    "\"repositoryDriveCount\"",
    "\"repositoryPercentOfBase\"",
    "\"repositoryArray\"",
    "\"repositoryRAIDLevel\"",
    "\"repositoryFullPolicy\"",
    "\"failBaseWrites\"",
    "\"failFlashCopy\"",
    "\"repositoryUserLabel\"",
    "\"warningThresholdPercent\"",
    "\"mapLater\"",
    "\"logicalDrives\"",
    "\"driveSet\"",
    "\"disableFlashCopy\"",
    "\"recreateFlashCopy\"",
    "\"increaseVolCapacity\"",
    "\"incrementalCapacity\"",
    "\"RLSBaseline\"",
    "\"currentTime\"",
    "\"content\"",
    "\"RLSCounts\"",
    "\"featureKey\"",
    "\"hostType\"",
    "\"identifier\"",
    "\"logicalUnitNumber\"",
    "\"defaultHostType\"",
    "\"performanceStats\"",
    "\"performanceMonitor\"",
    "\"operationalState\"",
    "\"optimal\"",
    "\"failed\"",
    "\"degraded\"",
    "\"configuration\"",
    "\"role\"",
    "\"primary\"",
    "\"primaries\"",
    "\"secondary\"",
    "\"force\"",
    "\"interval\"",
    "\"iterations\"",
    "\"criticalEvents\"",
    "\"allEvents\"",
    "\"preferredLogicalDriveOwners\"",
    "\"enforceSoftLimit\"",
    "\"modePage\"",
    "\"failoverAlertDelay\"",
    "\"source\"",
    "\"target\"",
    "\"copyPriority\"",
    "\"rloginEnabled\"",
    "\"ethernetPort\"",
    "\"ipAddress\"",
    "\"subnetMask\"",
    "\"gatewayIPAddress\"",
    "\"allLogicalDrives\"",
    "\"targetReadOnlyEnabled\"",
    "\"allEnclosures\"",
    "\"candidates\"",
    "\"defaultGroup\"",
    "\"session\"",
    "\"errorAction\"",
    "\"performanceMonitorInterval\"",
    "\"performanceMonitorIterations\"",
    "\"feature\"",
    "\"features\"",
    "\"featurePack\"",
    "\"eventLog\"",
    "\"time\"",
    "\"count\"",
    "\"dataTransfer\"",
    "\"locate\"",
    "\"driveFirmwareDownload\"",
    "\"initialize\"",
    "\"reconstruct\"",
    "\"state\"",
    "\"storagePartition2\"",
    "\"storagePartition4\"",
    "\"storagePartition8\"",
    "\"storagePartition16\"",
    "\"storagePartition32\"",
    "\"storagePartition64\"",
    "\"storagePartition96\"",
    "\"storagePartition128\"",
    "\"storagePartition192\"",
    "\"storagePartition256\"",
    "\"storagePartition512\"",
    "\"storagePartitionMax\"",
    "\"enclosurePositions\"",
    "\"patternFile\"",
    "\"testID\"",
    "\"allChannels\"",
    "\"loopbackDriveChannel\"",
    "\"hostChannel\"",
    "\"preferredId\"",
    "<HOST_CHANNEL_ID>",
    "\"addDrives\"",
    "\"defragment\"",
    "\"summary\"",
    "\"remoteStorageSubsystemName\"",
    "\"remoteStorageArrayWWID\"",
    "\"remoteStorageSubsystemWwn\"",
    "\"syncPriority\"",
    "\"writeOrder\"",
    "\"preserved\"",
    "\"notPreserved\"",
    "\"writeMode\"",
    "\"synchronous\"",
    "\"asynchronous\"",
    "\"synchronize\"",
    "\"localLogicalDrive\"",
    "\"localLogicalDrives\"",
    "\"accessLogicalDrive\"",
    "\"addCapacity\"",
    "\"actionProgress\"",
    "\"firmwarePendingArea\"",
    "\"activateNow\"",
    "\"globalSettings\"",
    "\"logicalDriveConfigAndSettings\"",
    "\"lunMappings\"",
    "\"lunMapping\"",
    "\"allConfig\"",
    "\"supportData\"",
    "\"securityKey\"",
    "\"passPhrase\"",
    "\"keyIdentifier\"",
    "\"commitSecurityKey\"",
    "\"securityType\"",
    "\"security\"",
    "\"log\"",
    "\"logFile\"",
    "\"unreadableSectors\"",
    "\"sourceCandidates\"",
    "\"targetCandidates\"",
    "\"mappings\"",
    "\"autoResync\"",
    "\"capable\"",
    "\"enabled\"",
    "\"connectivity\"",
    "\"failedOnly\"",
    "\"downloadProgress\"",
    "\"driveType\"",
    "\"arrayWidth\"",
    "\"arrayCount\"",
    "\"uniformVolumeCount\"",
    "\"hotSpareCount\"",
    "\"autoConfiguration\"",
    "\"fibre\"",
    "\"SATA\"",
    "\"PATA\"",
    "\"SAS\"",
    "\"offset\"",
    "\"stats\"",
    "\"enclosureLossProtect\"",
    "\"freeCapacityArea\"",
    "\"forceMultipleMapping\"",
    "\"serviceMode\"",
    "\"alarm\"",
    "\"mute\"",
    "\"id\"",
    "\"parity\"",
    "\"parityErrorFile\"",
    "\"mediaErrorFile\"",
    "\"startingLBA\"",
    "\"endingLBA\"",
    "\"priority\"",
    "\"verbose\"",
    "\"synchronizationProgress\"",
    "\"redundancyMode\"",
    "\"simplex\"",
    "\"duplex\"",
    "\"discreteLines\"",
    "\"serviceAllowedIndicator\"",
    "<LEFT_RIGHT_SLOT>",
    "\"off\"",
    "\"logicalDrivesPerGroupCount\"",
    "\"SOCCounts\"",
    "\"driveCapacity\"",
    "\"SOCBaseline\"",
    "\"SASPHYCounts\"",
    "\"diagnosticData\"",
    "\"SASPHYBaseline\"",
    "\"pendingTopology\"",
    "\"ALLHosts\"",
    "\"Hosts\"",
    "\"iscsiName\"",
    "\"chap\"",
    "\"chapSecret\"",
    "\"targetSessionHandle\"",
    "\"iscsiNegotiationDefaults\"",
    "\"unconfiguredIscsiInitiators\"",
    "\"icmpPingResponse\"",
    "\"unnamedDiscoverySession\"",
    "\"dhcpRefresh\"",
    "\"iscsiSession\"",
    "\"targetAlias\"",
    "\"isnsRegistration\"",
    "\"gatewayIp\"",
    "\"dhcp\"",
    "\"static\"",
    "\"authenticationMethod\"",
    "\"iscsiDiscoveryOptions\"",
    "\"IPV4Address\"",
    "\"IPV4GatewayIP\"",
    "\"IPV4SubnetMask\"",
    "\"IPV6LocalAddress\"",
    "\"IPV6RoutableAddress\"",
    "\"IPV6RouterAddress\"",
    "\"enableIPV4\"",
    "\"enableIPV6\"",
    "\"enableIPV4Vlan\"",
    "\"enableIPV6Vlan\"",
    "\"enableIPV4Priority\"",
    "\"enableIPV6Priority\"",
    "\"IPV4ConfigurationMethod\"",
    "\"IPV6ConfigurationMethod\"",
    "\"IPV6HopLimit\"",
    "\"IPV6NdDetectDuplicateAddress\"",
    "\"IPV6NdReachableTime\"",
    "\"IPV6NdRetransmitTime\"",
    "\"IPV6NdTimeOut\"",
    "\"IPV4Priority\"",
    "\"IPV6Priority\"",
    "\"IPV4VlanId\"",
    "\"IPV6VlanId\"",
    "\"duplexMode\"",
    "\"portSpeed\"",
    "\"autoNegotiate\"",
    "\"maxFramePayload\"",
    "\"tcpListeningPort\"",
    "\"iscsiHostPort\"",
    "\"auto\"",
    "\"isnsIPV4ConfigurationMethod\"",
    "\"isnsIPV4Address\"",
    "\"isnsIPV6Address\"",
    "\"isnsListeningPort\"",
    "\"isnsServerRefresh\"",
    "\"iscsiStatistics\"",
    "\"raw\"",
    "\"baseline\"",
    "\"iscsiStatsBaseline\"",
    "\"highPerformanceTier\"",
    "\"raid6\"",
    "\"all\"",
    "\"faultDiagnostics\"",
    "\"testDevices\"",
    "\"dataPattern\"",
    "<FIXED_RANDOM_PATTERN>",
    "\"patternNumber\"",
    "\"maxErrorCount\"",
    "\"testIterations\"",
    "\"repositoryVolumeGroupUserLabel\"",
    "\"dssPreAllocate\"",
    "\"import\"",
    "\"export\"",
    "\"forcedState\"",
    "\"importDependencies\"",
    "\"exportDependencies\"",
    "\"cancelImport\"",
    "\"preReadRedundancyCheck\"",
    "\"autoSupportConfig\"",
    "\"path\"",
    "\"nativeState\"",
    "\"snapshot2\"",
    "\"snapshot4\"",
    "\"snapshot8\"",
    "\"snapshot16\"",
    "\"remoteMirror16\"",
    "\"remoteMirror32\"",
    "\"remoteMirror64\"",
    "\"remoteMirror128\"",
    "\"learnCycleDate\"",
    "\"daysToNextLearnCycle\"",
    "\"day\"",
    "\"batteryPack\"",
    "\"FC\"",
    "\"IB\"",
    "\"ISCSI\"",
    "\"SCSI\"",
    "\"interfaceType\"",
    "\"drawerLossProtect\"",
    "<TOP_BOTTOM_SLOT>",
    "<DAYS_OF_WEEK>",
    "<INTEGER_LITERAL>",
    "<DECIMAL_LITERAL>",
    "<HEX_LITERAL>",
    "<FLOATING_POINT_LITERAL>",
    "<EXPONENT>",
    "<CHARACTER_LITERAL>",
    "<STRING_LITERAL>",
    "<IP>",
    "<IPV6>",
    "<IPV6_BLOCK>",
    "<IDENTIFIER>",
    "<LETTER>",
    "<DIGIT>",
    "\"(\"",
    "\")\"",
    "\"{\"",
    "\"}\"",
    "\"[\"",
    "\"]\"",
    "\";\"",
    "\":\"",
    "\",\"",
    "\".\"",
    "\"-\"",
    "\"=\"",
    "\"<\"",
    "\">\"",
    "<TIMEFORMAT>",
    "\"0\"",
  };

}
