// Stands for an obfuscated fastjson JSONArray (com.a.a.b_2), handed on to fastjson.
package com.a.a;

import com.alibaba.fastjson.JSONArray;

public class b_2 extends JSONArray {
}
