package cn.melratro.dingwei.Data;

/**
 * 商家信息列表的搜索条件（排序、区域等下拉窗选出的条件）
 * PredictionFragment只创建它，还没有读写任何条件，所以这里没有字段
 */
public class SearchConditionData {
}
