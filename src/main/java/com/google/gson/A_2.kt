package com.google.gson

typealias A_2 = Strictness
