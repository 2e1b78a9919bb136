/*
 * Gives each schema type its protobuf wire-type number (0 varint, 1 64-bit, 2 length-delimited, 5
 * 32-bit), so several constants share a number.
 */
package app.mellerex;

/**
 * Protobuf wire types of the schema's field types.
 */
public enum WireType {
    DOUBLE(1),
    FLOAT(5),
    INT32(0),
    INT64(0),
    SINT32(0),
    SINT64(0),
    STRING(2),
    MESSAGE(2),
    VARINT(0);

    private final int value;

    WireType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a schema type name to its wire type; any other name is a message type.
     */
    public static WireType fromTypeName(String typeName) {
        if (typeName == null) {
            return MESSAGE;
        }
        // Locale.ROOT keeps "INT32" from lowering to a dotless ı under a Turkish locale and
        // missing its case.
        switch (typeName.toLowerCase(java.util.Locale.ROOT)) {
            case "double":
                return DOUBLE;
            case "float":
                return FLOAT;
            case "int32":
                return INT32;
            case "int64":
                return INT64;
            case "sint32":
                return SINT32;
            case "sint64":
                return SINT64;
            case "string":
                return STRING;
            case "uint32":
            case "uint64":
            case "bool":
            case "enum":
                // Unsigned, bool and enum names share VARINT; "Bool" lowers to "bool" and gives
                // wire 0.
                return VARINT;
            default:
                // Any other name, such as "Person", is taken as a message type with wire 2.
                return MESSAGE;
        }
    }

    public static WireType fromName(String name) {
        return fromTypeName(name);
    }
}
