package com.seldania.sanscreen.types;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import com.seldania.util.enumeration.EnumPresentation;

import java.io.Serializable;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Enumeration of the various object types supported by SanScreen.
 */
public enum ObjectType implements Serializable {

  /**
   * Storage Array Acquisition Unit.
   */
  ACQUISITION_UNIT("AcqUnit"),

  /**
   * Adapter object type. Child of Host or Storage.
   */
  ADAPTER("Adapter"),

  /**
   * Object ref for Alert
   */
  ALERT("Alert"),

  /**
   * Alias object type.
   */
  ALIAS("Alias"),

  /**
   * AliasMember object type. Child of Alias.
   */
  ALIAS_MEMBER("AliasMember"),

  /**
   * APL object type. Child of NetworkPipe. Parent of NetworkPipePortWwn.
   */
  APL("APL"),

  /**
   * Object ref for Application
   */
  APPLICATION("Application"),

  /**
   * BackendPath object type. Parent is StorageNode. This is the path to a back
   * end disk.
   */
  BACKEND_PATH("BackendPath"),

  /**
   * Object ref for BusinessEntity. Parent of Application.
   */
  BUSINESS_ENTITY("BusinessEntity"),

  /**
   * Controller object type. Child of Storage.
   */
  CONTROLLER("Controller"),

  /**
   * DataSource object.
   */
  DATA_SOURCE("DataSource"),

  /**
   * DeviceGroup object.
   */
  DEVICE_GROUP("DeviceGroup"),

  /**
   * Disk object type. Child of DiskGroup.
   */
  DISK("Disk"),

  /**
   * Sub-object of volume.
   */
  DISK_GROUP("DiskGroup"),

  /**
   * DynamicTierPolicy object type.
   */
  DYNAMIC_TIER_POLICY("DynamicTierPolicy"),

  /**
   * DynamicTierPolicyConstraint object type.
   */
  DYNAMIC_TIER_POLICY_CONSTRAINT("DynamicTierPolicyConstraint"),

  /**
   * Fabric object type. Parent of Switch.
   */
  FABRIC("Fabric"),

  /**
   * Base port identifier object. Child of PortRecord.
   */
  FC_IDENTIFICATION("FcIdentification"),

  /**
   * Domain fabric login entry obj. Referenced by PortRecord. Child of PortRecord.
   */
  FC_NAME_SERVER_ENTRY("LoginEntry"),

  /**
   * FcPath object representing the connection to storage from a FsHost over fiber channel. This is a reference
   * to a physical path (or set of physical paths).
   */
  FC_PATH("FcPath"),

  /**
   * FileShare obj.
   */
  FILE_SHARE("FileShare"),

  /**
   * Object ref for a FileSystem. This reference points to both a physical and a logical representation of the
   * FileSystem.
   */
  FILE_SYSTEM("FileSystem"),

  /**
   * A filesystem host. The server is either a unix or a windows host that is exposing CIFS or NFS file systems.
   */
  FSHOST("FsHost"),

  /**
   * FsStorageResourceReference object.
   */
  FS_STORAGE_RESOURCE_REFERENCE("FsStorageResourceReference"),

  /**
   * Object ref for FsStorageResourceReferenceRef
   */
  FS_STORAGE_RESOURCE_REFERENCE_REF("FsStorageResourceReferenceRef"),

  /**
   * Host object. Parent of Adapter.
   */
  HOST("Host"),

  /**
   * HostAlias object type.
   */
  HOST_ALIAS("HostAlias"),

  /**
   * Object ref for HVAlert
   */
  HV_ALERT("HVAlert"),

  /**
   * Object ref for HVDataStore
   */
  HV_DATA_STORE("HV_DataStore"),

  /**
   * Object ref for HVDataStoreFsShareRef
   */
  HV_DATA_STORE_TO_NAS_SHARE("HV_DataStoreToNasShare"),

  /**
   * Object ref for HVHostNasShareRef
   */
  HV_HOST_TO_NAS_SHARE("HV_HostToNasShare"),

  /**
   * Object ref for HVLun
   */
  HV_LUN("HV_Lun"),

  /**
   * Object ref for HVFsShare
   */
  HV_NAS_SHARE("HV_NasShare"),

  /**
   * Object ref for HV_Path
   */
  HV_PATH("HV_Path"),

  /**
   * Object ref for HV Server
   */
  HV_SERVER("HV_Server"),

  /**
   * Object ref for HVVirtualDisk
   */
  HV_VIRTUAL_DISK("HV_VirtualDisk"),

  /**
   * Object ref for HVVirtualDiskIdentifier
   */
  HV_VIRTUAL_DISK_IDENTIFIER("HV_VirtualDiskIdentifier"),

  /**
   * Object ref for HVVirtualMachine
   */
  HV_VIRTUAL_MACHINE("HV_VirtualMachine"),

  /**
   * Object ref for HVVirtualMachineDiskRef
   */
  HV_VIRTUAL_MACHINE_TO_DISK("HV_VirtualMachineToDisk"),

  /** InternalVolume objects. Child of StorageVirtualMachine. */
  INTERNAL_VOLUME("InternalVolume"),

  /** Object ref for an InternalVolume Identifier */
  INTERNAL_VOLUME_IDENTIFIER("InternalVolumeIdentifier"),

  /**
   * Object that maintains connections of protection pipelines used by
   * InternalVolumes in synchronous or asynchronous mirror relationships.
   */
  INTERNAL_VOLUME_STORAGE_SYNCHRONIZATION("InternalVolumeStorageSynchronization"),

  /**
   * IPIdentification object. Child of PortRecord.
   */
  IP_IDENTIFICATION("IpIdentification"),

  /**
   * IscsiNetworkPortal object. Name looks like 192.168.0.155:3260.
   */
  ISCSI_NETWORK_PORTAL("IscsiNetworkPortal"),

  /**
   * IscsiNetworkPortalGroup object. Child of IscsiNode. Name looks like "Default Portal
   * Group".
   */
  ISCSI_NETWORK_PORTAL_GROUP("IscsiNetworkPortalGroup"),

  /**
   * IscsiNode object. Child of Adapter. Parent of IscsiNetworkPortal.
   */
  ISCSI_NODE("IscsiNode"),

  /**
   * Links IscsiNode to IscsiNetworkPortalGroup. Child of IscsiNode.
   */
  ISCSI_NODE_TO_PORTAL_GROUP("IscsiNodeToPortalGroup"),

  /**
   * IscsiSession object. Child of Adapter.
   */
  ISCSI_SESSION("IscsiSession"),

  /**
   * IVR Physical Fabric object.
   */
  IVR_PHYSICAL_FABRIC("IVRPhysicalFabric"),

  /**
   * IVR Zone object. Parent of IVR Zone Member. Child of IVR Zone Set.
   */
  IVR_ZONE("IVRZone"),

  /**
   * IVR Zone Member object. Child of IVR Zone.
   */
  IVR_ZONE_MEMBER("IVRZoneMember"),

  /**
   * IVR Zone Set object. Parent of IVR Zone.
   */
  IVR_ZONE_SET("IVRZoneSet"),

  /**
   * Logical Switch object.
   */
  LOGICAL_SWITCH("LogicalSwitch"),

  /**
   * Object ref for NasPerfPath
   */
  NAS_PERF_PATH("NasPerfPath"),

  /**
   * NetworkPipe object. Parent of APL.
   */
  NETWORK_PIPE("NetworkPipe"),

  /**
   * Network pipe port WWN. Child of APL.
   */
  NETWORK_PIPE_PORT_WWN("NetworkPipePortWwn"),

  /**
   * ObjectStorage object type.
   */
  OBJECT_STORAGE("ObjectStorage"),

  /**
   * Object ref for Path
   */
  PATH("Path"),

  /**
   * Object ref for PendingTasks
   */
  PENDING_TASK("PendingTask"),

  /**
   * Object ref for Phantom
   */
  PHANTOM("PHANTOM"),

  /**
   * Object ref for Policy
   */
  POLICY("Policy"),

  /**
   * Port object. Child of controller/adapter.
   */
  PORT("Port"),

  /** ProtocolEndPoint that is not a host bus adapter (FC) */
  PROTOCOL_END_POINT("ProtocolEndPoint"),

  /** Object ref for ProtocolEndPointRef */
  PROTOCOL_END_POINT_REF("ProtocolEndPointRef"),

  /**
   * Qtree object as reported by an InternalVolume (filer). Child of
   * InternalVolume
   */
  QTREE("Qtree"),

  /**
   * Object that maintains connections of protection pipelines used by Qtrees in
   * synchronous or asynchronous relationships.
   */
  QTREE_STORAGE_SYNCHRONIZATION("QtreeStorageSynchronization"),

  /**
   * Quota object. Child of InternalVolume.
   */
  QUOTA("Quota"),

  /**
   * Object ref for request
   */
  REQUEST("Request"),

  /**
   * Object ref for requirements
   */
  REQUIREMENT("Requirement"),

  /**
   * Object ref for reservation
   */
  RESERVATION("Reservation"),

  /**
   * Object ref for reservation violation
   */
  RESERVATION_VIOLATION("ReservationViolation"),

  /**
   * Object ref for Share object type. Child of FsHost.
   */
  SHARE("Share"),

  /**
   * ShareInitiator object. Child of Share. These are the clients connected to
   * CIFSShares.
   */
  SHARE_INITIATOR("ShareInitiator"),

  /**
   * The storage subsystem type. Storage objects represent storage arrays,
   * libraries, tape drives, and such.
   */
  STORAGE("Storage"),

  /**
   * Controller Node object. Child of Controller.
   */
  STORAGE_NODE("StorageNode"),

  /**
   * Covergence constraint to ensure Nodes get their Internal Volumes
   */
  STORAGE_NODE_TO_INTERNAL_VOLUME("StorageNodeInternalVolumeRef"),

  /**
   * Covergence constraint to ensure there is no loop cross-reference between
   * StorageNodes and Ports.
   */
  STORAGE_NODE_TO_PORT("StorageNodePortRef"),

  /**
   * Covergence constraint to ensure there is no loop cross-reference between
   * relationship between StorageNode and StoragePool. This constraint prevents
   * removing the StoragePool reference until the Node reference is deleted.
   */
  STORAGE_NODE_TO_STORAGE_POOL("StorageNodeStoragePoolRef"),

  /**
   * Covergence constraint to ensure Nodes get their Volumes
   */
  STORAGE_NODE_TO_VOLUME("StorageNodeVolumeRef"),

  /**
   * Virtual instance of Netapp filer. This can contain Lun's, Port, and Protocol End Points.
   */
  STORAGE_VIRTUAL_MACHINE("StorageVirtualMachine"),

  /**
   * Covergence constraint to ensure StorageVirtualMachines get their
   * StoragePools.
   */
  STORAGE_VIRTUAL_MACHINE_TO_STORAGE_POOL("StorageVirtualMachineStoragePoolRef"),

  /** Covergence constraint to ensure StorageVirtualMachine attach their
   * InternalVolumes */
  STORAGE_VIRTUAL_MACHINE_TO_INTERNAL_VOLUME("StorageVirtualMachineInternalVolumeRef"),

  /**
   * Covergence constraint to ensure StorageVirtualMachines get their Volumes
   */
  STORAGE_VIRTUAL_MACHINE_TO_VOLUME("StorageVirtualMachineVolumeRef"),

  /**
   * Storage Pool Disk Group. Child of Storage.
   */
  STORAGE_POOL("StoragePool"),

  /**
   * Switch object. Child of Fabric.
   */
  SWITCH("Switch"),

  /**
   * Tape object type.
   */
  TAPE("Tape"),

  /**
   * Catch all object type. Used when processing of an object type requires multiple passes, or must wait until all
   * devices have been discovered before it can be properly processed.
   */
  UNKNOWN("Unknown"),

  /**
   * Violation object.
   */
  VIOLATION("Violation"),

  /**
   * Object ref for Volume
   */
  VOLUME("Volume"),

  /**
   * Object ref for volumeIdentifier.
   */
  VOLUME_IDENTIFIER("VolumeIdentifier"),

  /**
   * Object for volumeMap.
   */
  VOLUME_MAP("VolumeMap"),

  /**
   * Object ref for volumeMask.
   */
  VOLUME_MASK("VolumeMask"),

  /**
   * Object ref for volume member.
   */
  VOLUME_MEMBER("VolumeMember"),

  /**
   * Object ref for volumeRef. Child of Volume. Ref to Volume.
   */
  VOLUME_REF("VolumeRef"),

  /**
   * Object that maintains connections of protection pipelines used by Volumes in
   * synchronous or asynchronous relationships.
   */
  VOLUME_STORAGE_SYNCHRONIZATION("VolumeStorageSynchronization"),

  /**
   * VSAN (Virtual Storage Area Network) object. Child of Switch.
   */
  VSAN("VSAN"),

  /**
   * WWNAlias object type.
   */
  WWN_ALIAS("WWNAlias"),

  /**
   * WWNRef object type. Parent is WWNAlias.
   */
  WWN_REF("WWNRef"),

  /**
   * Zone object. Child of VSAN.
   */
  ZONE("Zone"),

  /**
   * ZoneMember object type. Child of Zone.
   */
  ZONE_MEMBER("ZoneMember"),

  /**
   * Zoning capabilities. Child of PortRecord.
   */
  ZONING_CAPABILITIES("ZoningCapabilities"),

  /**
   * Object ref for Risks
   */
  RISK("Risk"),;

  /**
   * Types of SAN Devices.
   */
  private static final EnumSet<ObjectType> DEVICE_TYPES =
      EnumSet.of(HOST, STORAGE, TAPE, FABRIC, SWITCH, LOGICAL_SWITCH, UNKNOWN, ADAPTER, CONTROLLER);

  /**
   * Types of SAN Devices that contain other NODES.
   */
  private static final EnumSet<ObjectType> NODE_CONTAINERS = EnumSet.of(HOST, STORAGE, TAPE);

  /**
   * Types of SAN Devices considered to be nodes
   */
  private static final EnumSet<ObjectType> NODE_TYPES = EnumSet.of(ADAPTER, CONTROLLER);

  /**
   * Types of SAN Devices that contain ports (either directly or through a node).
   */
  private static final EnumSet<ObjectType> PORT_CONTAINERS = EnumSet.of(ADAPTER, CONTROLLER, UNKNOWN, SWITCH);

  /**
   * Root types
   */
  private static final EnumSet<ObjectType> ROOT_TYPES = EnumSet.of(HOST, STORAGE, TAPE, SWITCH, LOGICAL_SWITCH, UNKNOWN);

  /**
   * Source/target SAN Devices.
   */
  private static final EnumSet<ObjectType> SOURCE_TARGETS = EnumSet.of(HOST, STORAGE, TAPE);

  /**
   * Switches
   */
  private static final EnumSet<ObjectType> SWITCHES = EnumSet.of(SWITCH, LOGICAL_SWITCH);

  /**
   * Unknown types
   */
  private static final EnumSet<ObjectType> UNKNOWN_TYPES = EnumSet.of(ADAPTER, STORAGE, TAPE);

  /**
   * Object types which have keys constructed from guids.
   */
  private static final EnumSet<ObjectType> GUID_KEY_TYPES = EnumSet.of(INTERNAL_VOLUME, QTREE, QUOTA);

  /**
   * Map of Object types by name.
   */
  private static final Map<String, ObjectType> OBJECT_TYPES_BY_NAME = ImmutableMap.copyOf(
      Arrays.stream(ObjectType.values()).collect(Collectors.toMap(ObjectType::getName, t -> t)));

  /**
   * Map of Object types by name (case insensitive lookup).
   */
  private static final Map<String, ObjectType> OBJECT_TYPES_BY_NAME_IGNORE_CASE =
      ImmutableSortedMap.copyOf(OBJECT_TYPES_BY_NAME, String.CASE_INSENSITIVE_ORDER);

  /**
   * Object type name.
   */
  private final String name;

  /**
   * Private Constructor.
   */
  private ObjectType(String name) {
    // name is the string used for lookups, toString and presentation. It can differ from the
    // constant name, e.g. FC_NAME_SERVER_ENTRY is "LoginEntry" and HV_DATA_STORE is
    // "HV_DataStore".
    this.name = name;
  }

  /**
   * Returns the internal name representation of the object type. CAUTION: Do not use this value for display purposes.
   * Refer to {@link #getEnumPresentation()} instead.
   *
   * @return The internal name representation of the object type.
   */
  public String getName() {
    return name;
  }

  /**
   *
   * @see java.lang.Enum#toString()
   */
  @Override
  public String toString() {
    // Returns name, not the constant name, so valueOf(toString()) does not round-trip; getByName
    // is the inverse. Java serialization of the enum still uses the constant name.
    return name;
  }

  /**
   * Returns the {@link ObjectType} which has a name matching the specified one.
   *
   * @param name the name to use to locate a {@link ObjectType}
   * @return the {@link ObjectType} with a name matching {@code name} or {@code null} if there is no such match
   */
  public static ObjectType getByName(String name) {
    // Exact, case-sensitive match on getName(). "Volume" finds VOLUME, while "volume" and
    // "VOLUME_MAP" give null. The map is built during class initialization, and two constants with
    // equal names make toMap throw IllegalStateException, so the class fails to load.
    return OBJECT_TYPES_BY_NAME.get(name);
  }

  /**
   * Case-insensitive lookup on getName(): "volume", "Volume" and "VOLUME" all give VOLUME, and
   * "phantom" gives PHANTOM. Returns null when no name matches.
   */
  public static ObjectType getByNameIgnoreCase(String name) {
    // This map is copied from OBJECT_TYPES_BY_NAME during static initialization, so its
    // declaration must stay below that map. The sorted copy rejects keys that are equal under
    // CASE_INSENSITIVE_ORDER, so names must also differ when case is ignored.
    return OBJECT_TYPES_BY_NAME_IGNORE_CASE.get(name);
  }

  /**
   * Returns whether the specified object type is an unknown type.
   *
   * @param objType The object type to check.
   * @return {@code true} if the specified type is an unknown type. Otherwise, {@code false}.
   */
  public static boolean isUnknownType(ObjectType objType) {
    // The set holds ADAPTER, STORAGE and TAPE, so UNKNOWN and HOST give false. Like every check
    // below, a null objType gives false, as EnumSet.contains does for null.
    return UNKNOWN_TYPES.contains(objType);
  }

  /**
   * Returns whether the specified object type is a root type.
   *
   * @param objType The object type to check.
   * @return {@code true} if the specified type is a root type. Otherwise, {@code false}.
   */
  public static boolean isRootType(ObjectType objType) {
    // The root types include SWITCH, LOGICAL_SWITCH and UNKNOWN, which getNodeFromRoot rejects.
    // Check isNodeContainer before asking for a node type.
    return ROOT_TYPES.contains(objType);
  }

  /**
   * Returns whether the specified object type is a device type.
   *
   * @param objType The object type to check.
   * @return {@code true} if the specified type is a device type. Otherwise, {@code false}.
   */
  public static boolean isDeviceType(ObjectType objType) {
    // Device types add ADAPTER, CONTROLLER and FABRIC to the root types. Child objects such as
    // VSAN, ZONE or PORT give false.
    return DEVICE_TYPES.contains(objType);
  }

  /**
   * Returns whether the specified object type is a source target.
   *
   * @param objType The object type to check.
   * @return {@code true} if the specified type is a source target. Otherwise, {@code false}.
   */
  public static boolean isSourceTarget(ObjectType objType) {
    // Same members as the node containers (HOST, STORAGE, TAPE), but kept as a separate set, so
    // editing one does not change the other.
    return SOURCE_TARGETS.contains(objType);
  }

  /**
   * Returns whether the specified object type is a node type.
   *
   * @param objType The object type to check.
   * @return {@code true} if the specified type is a node type. Otherwise, {@code false}.
   */
  public static boolean isNodeType(ObjectType objType) {
    return NODE_TYPES.contains(objType);
  }

  /**
   * Returns whether the specified object type is a port container.
   *
   * @param objType The object type to check.
   * @return {@code true} if the specified type is a port container. Otherwise, {@code false}.
   */
  public static boolean isPortContainer(ObjectType objType) {
    // SWITCH and UNKNOWN count, alongside the node types ADAPTER and CONTROLLER. HOST, STORAGE and
    // TAPE give false because they reach ports only through a node.
    return PORT_CONTAINERS.contains(objType);
  }

  /**
   * Returns whether the specified object type is a node container.
   *
   * @param objType The object type to check.
   * @return {@code true} if the specified type is a node container. Otherwise, {@code false}.
   */
  public static boolean isNodeContainer(ObjectType objType) {
    return NODE_CONTAINERS.contains(objType);
  }

  /**
   * @param objType The object type to check.
   * @return {@code true} if the specified type is a switch. Otherwise, {@code false}.
   */
  public static boolean isSwitch(ObjectType objType) {
    // Both SWITCH and LOGICAL_SWITCH count, while FABRIC and VSAN do not.
    return SWITCHES.contains(objType);
  }

  /**
   * Returns the node type associated with the specified root object type.
   *
   * @param ot the object type from which to retrieve the node type.
   * @return the object type of the node associated with the specified object
   */
  public static ObjectType getNodeFromRoot(ObjectType ot) {
    // Defined only for the node containers HOST, STORAGE and TAPE. Any other type, including the
    // root types SWITCH, LOGICAL_SWITCH and UNKNOWN, throws IllegalArgumentException, and a null
    // ot throws NullPointerException at the switch.
    switch (ot) {
      case HOST:
        return ADAPTER;
      case STORAGE:
        return CONTROLLER;
      case TAPE:
        return CONTROLLER;
      default:
        throw new IllegalArgumentException("Illegal root object type passed: " + ot.getName());
    }
  }

  /**
   * Returns the string presentation (name) of this {@link ObjectType} enumeration
   * type according to the object type's enumeration presentation. If the
   * presentation is undefined, then the {@link #getName()} result is used.
   *
   * @return The string presentation of this enumeration type
   * according to the enumeration presentation.
   * @see #getName()
   * @see EnumPresentation
   */
  public String getEnumPresentation() {
    // Presentation attributes are looked up under "object.type" by getName(), not by the constant
    // name.
    EnumPresentation.Attributes attributes = EnumPresentation.getDefaults().getAttributes("object.type", getName());
    if (attributes != null) {
      return attributes.name;
    }
    // With no presentation entry the internal name is shown, e.g. "LoginEntry" for
    // FC_NAME_SERVER_ENTRY.
    return getName();
  }

  /**
   * Determines whether an ObjectType has keys based on the contents of its guid.
   *
   * @param type the object type to check
   * @return true if the object type has a key based on its guid.
   */
  public static boolean hasGuidKeys(ObjectType type) {
    // Only INTERNAL_VOLUME, QTREE and QUOTA. Related types such as INTERNAL_VOLUME_IDENTIFIER give
    // false.
    return GUID_KEY_TYPES.contains(type);
  }
}
