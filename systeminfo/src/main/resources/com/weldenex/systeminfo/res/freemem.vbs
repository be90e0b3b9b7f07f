' Run by WindowsInfo with cscript //nologo: prints the physical memory in bytes as one line.
For Each oSystem In GetObject("winmgmts:").InstancesOf("Win32_ComputerSystem")
  WScript.Echo "Total RAM: " & oSystem.TotalPhysicalMemory
Next
