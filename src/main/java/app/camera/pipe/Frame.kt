package app.camera.pipe

// Smallest compiling form for DispatchTask's camera kind (issue 13 writes the camera kinds).
interface Frame
