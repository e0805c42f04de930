// Stand-in for jzxiang's TimePickerDialog wheel types (not served by any registry): only ALL (year, month, day, hour, minute) is supported.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL
}
