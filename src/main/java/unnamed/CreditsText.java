package unnamed;

/**
 * The help text that the system menu's help scrolls.
 */
public final class CreditsText {
    public static String[] lines = {
        "游戏帮助",
        "",
        "方向键: 移动光标",
        "确认键或左软键: 确认",
        "右软键: 返回",
        "",
        "游戏中按右软键打开菜单",
        "英雄: 查看英雄属性",
        "  左右键切换英雄",
        "  确认键进入基因融合",
        "升级: 花费能量提升生命、",
        "  体力和技能",
        "物品: 使用或卖出物品",
        "系统: 存档、读档、商店、",
        "  帮助、音乐和退出",
        "能量不足时可购买能量"
    };
}
