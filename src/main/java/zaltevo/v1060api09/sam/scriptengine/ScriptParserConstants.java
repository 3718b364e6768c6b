/*
 * Defines the shared vocabulary of the script language: an int kind for every token the scanner
 * can report, two lexical state numbers, and a table of printable token images. Token kinds run
 * from 0 for end of input up to 502, and tokenImage is indexed by those same numbers. For example,
 * tokenImage[VOLUME] with VOLUME = 57 yields the quoted keyword logicalDrive. Interface fields are
 * implicitly public, static and final, so any implementing type uses these names unqualified. Kind
 * numbers and lexical state numbers are separate ranges that overlap at 0 and 1, so a value must
 * be read in the context it came from.
 */
package zaltevo.v1060api09.sam.scriptengine;

/**
 * Holds only constants and no methods. Each int is a compile-time constant, so a switch or
 * comparison on one of these kinds bakes the number into the calling class. Such classes must be
 * recompiled whenever a number here changes, or they will keep matching the old value.
 */
public interface ScriptParserConstants {

  /**
   * Kind 0 marks end of input. Kinds 1 to 5 have no named constant; tokenImage shows them as the
   * space, tab, carriage return, line feed and form feed characters. That is why the first named
   * keyword kind is 6, and why code needing those five kinds must use the raw numbers.
   */
  int EOF = 0;
  /**
   * The constant name does not match the spelled keyword: tokenImage[7] is the quoted word
   * storagesubsystem. Messages meant for users should therefore read tokenImage[kind] rather than
   * print the constant name.
   */
  int DOWNLOAD = 6;
  int STORAGE_ARRAY = 7;
  int FIRMWARE = 8;
  int DOWNGRADE = 9;
  int SHOW = 10;
  int HEALTH_STATUS = 11;
  /**
   * Kinds 13 to 15 are comment tokens. Their images are angle-bracket names rather than quoted
   * text, because each one matches a pattern instead of one fixed word.
   */
  int FILE = 12;
  int SINGLE_LINE_COMMENT = 13;
  int FORMAL_COMMENT = 14;
  /**
   * TRUE and FALSE are adjacent as 16 and 17, so a boolean value can be taken from a token by
   * testing kind == TRUE, with anything else in that pair meaning false.
   */
  int MULTI_LINE_COMMENT = 15;
  int TRUE = 16;
  /**
   * Kinds 18 through 46 form one unbroken run of command verbs, from delete to replace. A range
   * check on 18..46 therefore recognizes any verb, as long as no kind is inserted inside the run.
   */
  int FALSE = 17;
  int DELETE = 18;
  int UPLOAD = 19;
  int CREATE = 20;
  int SET = 21;
  int RESET = 22;
  /**
   * ON is 24 but OFF is 351, far apart, so an on/off switch has to test both kinds by name rather
   * than assume neighbouring numbers.
   */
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
  /**
   * From here the kinds mostly name the objects that commands act on, and several differ from
   * their keywords. TRAY (55) prints as enclosure, VOLUME (57) as logicalDrive, and VOLUME_GROUP
   * (58) as array.
   */
  int REPLACE = 46;
  /**
   * DRIVE and DRIVES are separate adjacent kinds (48 and 49), so the singular and plural keywords
   * are told apart by kind, not by the matched text.
   */
  int CONTROLLER = 47;
  int DRIVE = 48;
  int DRIVES = 49;
  int ALL_DRIVES = 50;
  int REPLACEABLE_DRIVES = 51;
  int DRIVE_COUNT = 52;
  int HOST = 53;
  int HOST_GROUP = 54;
  int TRAY = 55;
  int HOST_PORT = 56;
  int VOLUME = 57;
  int VOLUME_GROUP = 58;
  int NEW_VOLUME_GROUP = 59;
  /**
   * A pattern token sitting inside the keyword range: its image is the angle-bracket form
   * <CONTROLLER_SLOT>, not a spelling. Any text to show or parse must therefore come from the
   * matched input, not from tokenImage.
   */
  int VOLUME_GROUPS = 60;
  int CONTROLLER_SLOT = 61;
  int CONTINUE = 62;
  int MAPPING = 63;
  int HOST_TOPOLOGY = 64;
  int VOLUME_COPY = 65;
  int ALL_CONTROLLERS = 66;
  int ALL_HOST_PORTS = 67;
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
  int BATTERY = 87;
  int CHASSIS_TAG = 88;
  int INTERCONNECT_CRU = 89;
  int ASSET_TAG = 90;
  int SERVICE_TAG = 91;
  int ISCSI_INITIATOR = 92;
  int ISCSI_SESSIONS = 93;
  int ISCSI_TARGET = 94;
  int REPLACEMENT_DRIVE = 95;
  int SECURE_ERASE = 96;
  int DRAWER = 97;
  int POWER_CANISTER = 98;
  int CACHE_MEMORY = 99;
  int CACHE_BACKUP_DEVICE = 100;
  int MODE = 101;
  int STATUS = 102;
  int AVAILABILITY = 103;
  int PROFILE = 104;
  int USER_LABEL = 105;
  int VOLUME_GROUP_USER_LABEL = 106;
  int REMOVE_VOLUME_GROUP = 107;
  int NVSRAM_BYTE = 108;
  int NVSRAM_FILE = 109;
  int FIRMWARE_FILE = 110;
  int STATEDUMP = 111;
  int STATECAPTURE = 112;
  int NVSRAM = 113;
  int TIME_OF_DAY = 114;
  int ONLINE = 115;
  int OFFLINE = 116;
  int BATTERY_INSTALL_DATE = 117;
  int BATTERY_AGE = 118;
  int BOARD_ID = 119;
  int CACHE_BLOCK_SIZE = 120;
  int CACHE_FLUSH_MODIFIER = 121;
  int CACHE_MEMORY_SIZE = 122;
  int CACHE_WO_BATTERY_ENABLED = 123;
  /**
   * The size units are numbered KB 125, MB 126, GB 127, BYTES 128 and TB 129. BYTES falls between
   * GB and TB, so the order of these kinds does not follow magnitude and cannot be used to compute
   * a multiplier.
   */
  int CAPACITY = 124;
  int KB = 125;
  int MB = 126;
  int GB = 127;
  int BYTES = 128;
  int TB = 129;
  int CLEAR_EVENT_LOG = 130;
  /**
   * DEMAND_FLUSH_AMOUNT prints as cacheFlushStop, and DEMAND_FLUSH_THRESHOLD (133) prints as
   * cacheFlushStart. Code should be read by kind, and messages should be built from tokenImage.
   */
  int VOLUME_DISTRIBUTION = 131;
  int DEMAND_FLUSH_AMOUNT = 132;
  int DEMAND_FLUSH_THRESHOLD = 133;
  int DISABLED = 134;
  /**
   * Priority words are scattered: HIGH 136, HIGHEST 137, MEDIUM 147, LOW 161, LOWEST 162. A
   * priority level therefore cannot be found by subtracting or comparing kinds; each word needs
   * its own mapping.
   */
  int ENTERPRISE_CACHE_DUMP_ENABLED = 135;
  int HIGH = 136;
  int HIGHEST = 137;
  int HOT_SPARE = 138;
  int HOT_SPARES = 139;
  int HOT_SPARE_COVERAGE = 140;
  int IMMEDIATE = 141;
  int INFINITE = 142;
  /**
   * MAPPING_DEFAULT is the keyword default. The lexical state DEFAULT further down is a different
   * constant whose value is 0, not this kind 144.
   */
  int NONE = 143;
  int MAPPING_DEFAULT = 144;
  int MEDIA_SCAN_ENABLED = 145;
  int MEDIA_SCAN_RATE = 146;
  int MEDIUM = 147;
  int MIRROR_ENABLED = 148;
  int MIRROR_CACHE_ENABLED = 149;
  int OWNER = 150;
  int REDUNDANCY_CHECK_ENABLED = 151;
  int PASSWORD = 152;
  int REMOTE_PASSWORD = 153;
  int READ_CACHE_ENABLED = 154;
  int CACHE_READ_PREFETCH = 155;
  int READ_AHEAD_MULTIPLIER = 156;
  int SEGMENT_SIZE = 157;
  int MODIFICATION_PRIORITY = 158;
  int RESET_CONFIG = 159;
  int RAID_LEVEL = 160;
  int LOW = 161;
  int LOWEST = 162;
  int USAGE_HINT = 163;
  int MULTIMEDIA = 164;
  int DATABASE = 165;
  int FILE_SYSTEM = 166;
  int WRITE_CACHE_ENABLED = 167;
  int GLOBAL_NVSRAM_BYTE = 168;
  int HOST_NVSRAM_BYTE = 169;
  int HOST_TYPE_TABLE = 170;
  int SNAPSHOT_VOLUME = 171;
  int BASE_VOLUME = 172;
  int REPOSITORY_DRIVES = 173;
  int REPOSITORY_DRIVE_COUNT = 174;
  int REPOSITORY_PERCENT_OF_BASE = 175;
  int REPOSITORY_VOLUME_GROUP = 176;
  int REPOSITORY_RAID_LEVEL = 177;
  int REPOSITORY_FULL_POLICY = 178;
  int FAIL_BASE_WRITES = 179;
  int FAIL_SNAPSHOT = 180;
  int REPOSITORY_USER_LABEL = 181;
  int WARNING_THRESHOLD_PERCENT = 182;
  int MAP_LATER = 183;
  int VOLUMES = 184;
  int DRIVE_SET = 185;
  int DISABLE_SNAPSHOT = 186;
  int RECREATE_SNAPSHOT = 187;
  int INCREASE_VOL_CAPACITY = 188;
  int INCREMENTAL_CAPACITY = 189;
  int RLS_BASELINE = 190;
  int CURRENT_TIME = 191;
  int CONTENT = 192;
  int RLS_COUNTS = 193;
  int FEATURE_KEY = 194;
  int HOST_TYPE = 195;
  int HOST_IDENTIFIER = 196;
  int LUN = 197;
  int DEFAULT_HOST_TYPE = 198;
  int PERFORMANCE_STATS = 199;
  int PERFORMANCE_MONITOR = 200;
  int OPERATIONAL_STATE = 201;
  int OPTIMAL = 202;
  int FAILED = 203;
  int DEGRADED = 204;
  int CONFIGURATION = 205;
  int ROLE = 206;
  int PRIMARY = 207;
  int PRIMARIES = 208;
  int SECONDARY = 209;
  int FORCE = 210;
  int SAMPLE_INTERVAL = 211;
  int SAMPLE_ITERATIONS = 212;
  int CRITICAL_EVENTS = 213;
  int ALL_EVENTS = 214;
  int PREFERRED_VOLUME_OWNERS = 215;
  int MODE_PAGE = 216;
  int FAILOVER_ALERT_DELAY = 217;
  int SOURCE = 218;
  int TARGET = 219;
  /**
   * REMOTE_ACCESS_ENABLED prints as rloginEnabled, another case where the constant name and its
   * keyword differ.
   */
  int COPY_PRIORITY = 220;
  int REMOTE_ACCESS_ENABLED = 221;
  int ETHERNET_PORT = 222;
  int IP_ADDRESS = 223;
  int SUBNET_MASK = 224;
  int GATEWAY_IP_ADDRESS = 225;
  int ALL_VOLUMES = 226;
  int TARGET_READ_ONLY_ENABLED = 227;
  int ALL_TRAYS = 228;
  int CANDIDATES = 229;
  int DEFAULT_GROUP = 230;
  int SESSION = 231;
  int ERROR_ACTION = 232;
  int PERFMON_INTERVAL = 233;
  int PERFMON_ITERATIONS = 234;
  int FEATURE = 235;
  int FEATURES = 236;
  int FEATUREPACK = 237;
  int EVENT_LOG = 238;
  int TIME = 239;
  int COUNT = 240;
  int DATA_TRANSFER = 241;
  int LOCATE = 242;
  int DRIVE_FIRMWARE_DOWNLOAD = 243;
  int INITIALIZE = 244;
  int RECONSTRUCT = 245;
  /**
   * The twelve storage partition kinds occupy 247 through 258 without gaps, so one range test
   * covers them all. The number in each name is part of the keyword, not an offset:
   * STORAGEPARTITION64 is kind 252, and nothing here maps a kind back to its partition count.
   */
  int STATE = 246;
  int STORAGEPARTITION2 = 247;
  int STORAGEPARTITION4 = 248;
  int STORAGEPARTITION8 = 249;
  int STORAGEPARTITION16 = 250;
  int STORAGEPARTITION32 = 251;
  int STORAGEPARTITION64 = 252;
  int STORAGEPARTITION96 = 253;
  int STORAGEPARTITION128 = 254;
  int STORAGEPARTITION192 = 255;
  int STORAGEPARTITION256 = 256;
  int STORAGEPARTITION512 = 257;
  int STORAGEPARTITIONMAX = 258;
  int TRAY_POSITIONS = 259;
  int PATTERN_FILE = 260;
  int TEST_ID = 261;
  int ALL_CHANNELS = 262;
  int LOOPBACK_DRIVE_CHANNEL = 263;
  int HOST_CHANNEL = 264;
  /**
   * HOST_CHANNEL_ID is a pattern token like CONTROLLER_SLOT, shown as <HOST_CHANNEL_ID>, so its
   * value has to be read from the matched text.
   */
  int PREFERRED_ID = 265;
  int HOST_CHANNEL_ID = 266;
  int ADD_DRIVES = 267;
  int DEFRAGMENT = 268;
  int SUMMARY = 269;
  int REMOTE_ARRAY_NAME = 270;
  int REMOTE_ARRAY_WWID = 271;
  int REMOTE_ARRAY_WWN = 272;
  int SYNC_PRIORITY = 273;
  int WRITE_ORDER = 274;
  int PRESERVED = 275;
  int NOT_PRESERVED = 276;
  int WRITE_MODE = 277;
  int SYNCHRONOUS = 278;
  int ASYNCHRONOUS = 279;
  int SYNCHRONIZE = 280;
  int LOCAL_VOLUME = 281;
  int LOCAL_VOLUMES = 282;
  int ACCESS_VOLUME = 283;
  int ADD_CAPACITY = 284;
  int ACTION_PROGRESS = 285;
  int FIRMWARE_PENDING_AREA = 286;
  int ACTIVATE_NOW = 287;
  int GLOBAL_SETTINGS = 288;
  int VOLUME_CONFIG_AND_SETTINGS = 289;
  int LUN_MAPPINGS = 290;
  int LUN_MAPPING = 291;
  int ALL_CONFIG = 292;
  int SUPPORT_DATA = 293;
  int SECURITY_KEY = 294;
  int PASS_PHRASE = 295;
  int KEY_ID = 296;
  int COMMIT_SECURITY_KEY = 297;
  int SECURITY_TYPE = 298;
  int DRIVE_MEDIA_TYPE = 299;
  int SECURITY = 300;
  int LOG = 301;
  int LOG_FILE = 302;
  int UNREADABLE_SECTORS = 303;
  int SOURCE_CANDIDATES = 304;
  int TARGET_CANDIDATES = 305;
  int MAPPINGS = 306;
  int AUTO_RESYNC = 307;
  int CAPABLE = 308;
  /**
   * HDD 310, SSD 311 and SSD_SUPPORT 312 are separate kinds; SSD_SUPPORT prints as SSDSupport and
   * is not a variant of SSD.
   */
  int ENABLED = 309;
  int HDD = 310;
  int SSD = 311;
  int SSD_SUPPORT = 312;
  int UNKNOWN = 313;
  int ALL_MEDIA = 314;
  int CONNECTIVITY = 315;
  int FAILEDONLY = 316;
  int DOWNLOADPROGRESS = 317;
  int DRIVE_TYPE = 318;
  int VOLUME_GROUP_WIDTH = 319;
  int VOLUME_GROUP_COUNT = 320;
  int UNIFORM_VOLUME_COUNT = 321;
  int HOT_SPARE_COUNT = 322;
  /**
   * The drive interface words FIBRE, SATA, PATA and SAS run 324 to 327, apart from the host
   * interface words FC, IB, ISCSI and SCSI at 454 to 457.
   */
  int AUTO_CONFIGURATION = 323;
  int FIBRE = 324;
  int SATA = 325;
  int PATA = 326;
  int SAS = 327;
  int OFFSET = 328;
  int STATS = 329;
  int TRAY_LOSS_PROTECT = 330;
  /**
   * ADD_MAPPING prints as forceMultipleMapping, so the constant name gives no reliable hint of the
   * keyword a script must contain.
   */
  int FREE_CAPACITY_AREA = 331;
  int ADD_MAPPING = 332;
  int SERVICE_MODE = 333;
  int ALARM = 334;
  int MUTE = 335;
  int ID = 336;
  int PARITY = 337;
  int PARITY_ERROR_FILE = 338;
  int MEDIA_ERROR_FILE = 339;
  int STARTING_LBA = 340;
  int ENDING_LBA = 341;
  int PRIORITY = 342;
  int VERBOSE = 343;
  int SYNCHRONIZATION_PROGRESS = 344;
  int REDUNDANCYMODE = 345;
  int SIMPLEX = 346;
  int DUPLEX = 347;
  int DISCRETE_LINES = 348;
  /**
   * LEFT_RIGHT_SLOT, like FIXED_RANDOM_PATTERN (426) and TOP_BOTTOM_SLOT (462), is a pattern token
   * whose image is an angle-bracket name rather than a spelled keyword.
   */
  int SERVICE_ALLOWED_INDICATOR = 349;
  int LEFT_RIGHT_SLOT = 350;
  int OFF = 351;
  int VOLUMES_PER_GROUP_COUNT = 352;
  int SOC_COUNTS = 353;
  int DRIVE_CAPACITY = 354;
  int SOC_BASELINE = 355;
  int SAS_PHYCOUNTS = 356;
  int DIAGNOSTIC_DATA = 357;
  int SAS_PHYBASELINE = 358;
  int PENDING_TOPOLOGY = 359;
  int ALL_HOSTS = 360;
  int HOSTS = 361;
  int ISCSI_NAME = 362;
  int CHAP = 363;
  int CHAP_SECRET = 364;
  int TARGET_SESSION_HANDLE = 365;
  int ISCSI_NEGOTIATION_DEFAULTS = 366;
  int UNCONFIGURED_ISCSI_INITIATORS = 367;
  int ICMP_PING_RESPONSE = 368;
  int UNNAMED_DISCOVERY_SESSION = 369;
  int DHCP_REFRESH = 370;
  int ISCSI_SESSION = 371;
  int TARGET_ALIAS = 372;
  int ISNS_REGISTRATION = 373;
  int GATEWAY_IP = 374;
  int DHCP = 375;
  int STATIC = 376;
  int AUTHENTICATION_METHOD = 377;
  /**
   * The iSCSI address and IPv4/IPv6 setting keywords run contiguously from 379 to 401, each a
   * distinct kind even where two differ only in the protocol number.
   */
  int ISCSI_DISCOVERY_OPTIONS = 378;
  int IPV4_ADDRESS = 379;
  int IPV4_GATEWAY_IP = 380;
  int IPV4_SUBNET_MASK = 381;
  int IPV6_LOCAL_ADDRESS = 382;
  int IPV6_ROUTABLE_ADDRESS = 383;
  int IPV6_ROUTER_ADDRESS = 384;
  int ENABLE_IPV4 = 385;
  int ENABLE_IPV6 = 386;
  int ENABLE_IPV4_VLAN = 387;
  int ENABLE_IPV6_VLAN = 388;
  int ENABLE_IPV4_PRIORITY = 389;
  int ENABLE_IPV6_PRIORITY = 390;
  int IPV4_CONFIGURATION_METHOD = 391;
  int IPV6_CONFIGURATION_METHOD = 392;
  int IPV6_HOP_LIMIT = 393;
  int IPV6_ND_DETECT_DUPLICATE_ADDRESS = 394;
  int IPV6_ND_REACHABLE_TIME = 395;
  int IPV6_ND_RETRANSMIT_TIME = 396;
  int IPV6_ND_TIME_OUT = 397;
  int IPV4_PRIORITY = 398;
  int IPV6_PRIORITY = 399;
  int IPV4_VLAN_ID = 400;
  int IPV6_VLAN_ID = 401;
  int DUPLEX_MODE = 402;
  int PORT_SPEED = 403;
  int AUTO_NEGOTIATE = 404;
  int MAX_FRAME_PAYLOAD = 405;
  int TCP_LISTENING_PORT = 406;
  int ISCSI_HOST_PORT = 407;
  int AUTO = 408;
  int ISNS_IPV4_CONFIGURATION_METHOD = 409;
  int ISNS_IPV4_ADDRESS = 410;
  int ISNS_IPV6_ADDRESS = 411;
  int ISNS_LISTENING_PORT = 412;
  int ISNS_SERVER_REFRESH = 413;
  int ISCSI_STATISTICS = 414;
  int RAW = 415;
  int BASELINE = 416;
  int ISCSI_STATISTICS_BASELINE = 417;
  int IB_STATISTICS = 418;
  int IB_STATISTICS_BASELINE = 419;
  int PERFORMANCE_TIER = 420;
  /**
   * ALL_DEVICES prints as the short keyword all.
   */
  int RAID6 = 421;
  int ALL_DEVICES = 422;
  int FAULT_DIAGNOSTICS = 423;
  int TEST_DEVICES = 424;
  int DATA_PATTERN_TYPE = 425;
  int FIXED_RANDOM_PATTERN = 426;
  int PATTERN_NUMBER = 427;
  int MAX_ERROR_COUNT = 428;
  int TEST_ITERATIONS = 429;
  int REPOSITORY_VOLUME_GROUP_LABEL = 430;
  int DSS_PREALLOCATE = 431;
  int IMPORT = 432;
  int EXPORT = 433;
  int FORCED_STATE = 434;
  int IMPORT_DEPENDENCIES = 435;
  int EXPORT_DEPENDENCIES = 436;
  int CANCEL_IMPORT = 437;
  int PRE_READ_REDUNDANCY_CHECK = 438;
  int AUTO_SUPPORT_CONFIG = 439;
  int PATH = 440;
  /**
   * SNAPSHOT2 through SNAPSHOT16 are 442 to 445, and REMOTE_MIRROR16 through REMOTE_MIRROR128 are
   * 446 to 449. Each run is contiguous, but as with storage partitions the suffix is part of the
   * keyword, not the kind.
   */
  int NATIVE_STATE = 441;
  int SNAPSHOT2 = 442;
  int SNAPSHOT4 = 443;
  int SNAPSHOT8 = 444;
  int SNAPSHOT16 = 445;
  int REMOTE_MIRROR16 = 446;
  int REMOTE_MIRROR32 = 447;
  int REMOTE_MIRROR64 = 448;
  int REMOTE_MIRROR128 = 449;
  int LEARN_CYCLE_DATE = 450;
  int DAYS_TO_NEXT_LEARNCYCLE = 451;
  int DAY = 452;
  int BATTERY_PACK = 453;
  int FC = 454;
  int IB = 455;
  int ISCSI = 456;
  int SCSI = 457;
  int INTERFACE_TYPE = 458;
  int WRITE_PATTERNS = 459;
  int RANDOM_PATTERN = 460;
  int DRAWER_LOSS_PROTECT = 461;
  int TOP_BOTTOM_SLOT = 462;
  int FORCE_ON_WARNING = 463;
  int DIAGNOSTIC = 464;
  int DIAGNOSTIC_TYPE = 465;
  int DIAGNOSTIC_STATUS = 466;
  int BASIC = 467;
  int EXTENDED = 468;
  int EXTENDED_TEST_ID = 469;
  int MARCHC = 470;
  int PATTERNS = 471;
  int PSEUDORANDOM = 472;
  /**
   * One kind covers every day name. Its image, <DAYS_OF_WEEK>, does not say which day matched, so
   * the matched text is needed to tell days apart.
   */
  int DMACOPY = 473;
  /**
   * Kinds 475 to 487 are the literal and name patterns, all shown as angle-bracket names. LETTER,
   * DIGIT and EXPONENT carry kinds and images like any other token.
   */
  int DAYS_OF_WEEK = 474;
  int INTEGER_LITERAL = 475;
  int DECIMAL_LITERAL = 476;
  int HEX_LITERAL = 477;
  int FLOATING_POINT_LITERAL = 478;
  int EXPONENT = 479;
  int CHARACTER_LITERAL = 480;
  /**
   * IP, IPV6 and IPV6_BLOCK are separate kinds, so a rule that accepts an address must list each
   * kind it allows.
   */
  int STRING_LITERAL = 481;
  int IP = 482;
  int IPV6 = 483;
  int IPV6_BLOCK = 484;
  int IDENTIFIER = 485;
  int LETTER = 486;
  /**
   * Kinds 488 to 501 are single-character punctuation, each printed as its quoted character. For
   * example, SEMICOLON 494 prints as ";" and EQUALS 499 as "=".
   */
  int DIGIT = 487;
  int LPAREN = 488;
  int RPAREN = 489;
  int LBRACE = 490;
  int RBRACE = 491;
  int LBRACKET = 492;
  int RBRACKET = 493;
  int SEMICOLON = 494;
  int COLON = 495;
  int COMMA = 496;
  int DOT = 497;
  int DASH = 498;
  int EQUALS = 499;
  int LESS_THAN = 500;
  int GREATER_THAN = 501;
  /**
   * TIMEFORMAT is the highest named kind. tokenImage holds one further entry after it, the quoted
   * 0, which no constant names, so tokenImage.length is not TIMEFORMAT + 1. Adding or removing a
   * kind means inserting or removing the matching tokenImage entry at the same index. Any shift
   * would make every later image describe the wrong token.
   */
  int TIMEFORMAT = 502;

  // Lexical states.
  int DEFAULT = 0;
  /**
   * Lexical states are numbered apart from token kinds: DEFAULT 0 and LOCKDOWN 1 reuse the values
   * of EOF and of the unnamed space kind. Comparing a state with a kind therefore compiles and can
   * appear to match by coincidence.
   */
  int LOCKDOWN = 1;

  // Printable image of each token kind, indexed by kind.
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
    "\"newArray\"",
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
    "\"battery\"",
    "\"chassisName\"",
    "\"interconnectCRU\"",
    "\"assetTag\"",
    "\"serviceTag\"",
    "\"iscsiInitiator\"",
    "\"iscsiSessions\"",
    "\"iscsiTarget\"",
    "\"replacementDrive\"",
    "\"secureErase\"",
    "\"drawer\"",
    "\"powerCanister\"",
    "\"cacheMemory\"",
    "\"cacheBackupDevice\"",
    "\"mode\"",
    "\"status\"",
    "\"availability\"",
    "\"profile\"",
    "\"userLabel\"",
    "\"arrayUserLabel\"",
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
    "\"driveMediaType\"",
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
    "\"HDD\"",
    "\"SSD\"",
    "\"SSDSupport\"",
    "\"unknown\"",
    "\"allMedia\"",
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
    "\"ibStats\"",
    "\"ibStatsBaseline\"",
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
    "\"repositoryArrayUserLabel\"",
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
    "\"flashcopy2\"",
    "\"flashcopy4\"",
    "\"flashcopy8\"",
    "\"flashcopy16\"",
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
    "\"writePatterns\"",
    "\"random\"",
    "\"drawerLossProtect\"",
    "<TOP_BOTTOM_SLOT>",
    "\"forceOnWarning\"",
    "\"diagnostic\"",
    "\"diagnosticType\"",
    "\"diagnosticStatus\"",
    "\"basic\"",
    "\"extended\"",
    "\"extendedTestID\"",
    "\"marchC\"",
    "\"patterns\"",
    "\"psuedoRndm\"",
    "\"DMACopy\"",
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
