package elmero.proguard;

/**
 * Marker interfaces for classes that must keep their names when the app is shrunk.
 */
public interface IProguard {
    /**
     * Implemented by entities whose fields are filled by reflection (JSON readers): their members
     * must keep their names.
     */
    interface ProtectMembers {
    }
}
