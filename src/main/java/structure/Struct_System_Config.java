package structure;

/**
 * The system configuration kept by AdminConfig_IO. No caller reads a member of it yet.
 */
public class Struct_System_Config {

}
