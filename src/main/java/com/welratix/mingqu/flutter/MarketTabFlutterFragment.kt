package com.welratix.mingqu.flutter

/**
 * 商城 Tab 的 Flutter 页面 Fragment。
 */
class MarketTabFlutterFragment : NavigationFlutterFragment()
